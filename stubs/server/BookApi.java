package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatec.sdk.nb_tools.Settings;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server paths of the textbook server, from stubs/server/data/books:
 * GET  /pep2/thirdPartyService/booklist.json       the grade/term/book catalogue (booklist.json);
 * POST /pep/thirdPartyService/menu_config.json    a book's bottom-menu buttons (menu/{bookId}.json), the book_init's extra_url;
 * POST /pep/thirdPartyService/book_init[_v3].json  a listed book's init info, its data AES/CBC
 *      encrypted with the settings' encipher.key/encipher.iv (EncipherUtils.decryptRjData) and base64 encoded; errcode 40004 for an unknown book;
 * GET/HEAD /pep/books/{bookId}.zip                the book's folder zipped (book.json, page images,
 *      audio), with byte ranges; 404 when the book has no folder;
 * GET  /pep/books/{bookId}/{file}                 one file of the book (page image, audio), as book.json names it.
 */
final class BookApi {
    private static final Path DIR = StandInServer.DATA.resolve("books");
    private static final Gson GSON = new Gson();

    private BookApi() {
    }

    static void register(StandInServer server) {
        server.handle("/pep2/thirdPartyService/booklist.json", BookApi::bookList);
        server.handle("/pep/thirdPartyService/menu_config.json", BookApi::menuConfig);
        server.handle("/pep/thirdPartyService/book_init", exchange -> bookInit(exchange, server));
        server.handle("/pep/books/", exchange -> bookZip(exchange, server));
    }

    private static void bookList(HttpExchange exchange) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("errcode", "0");
        result.addProperty("errmsg", "");
        result.add("booklist", grades());
        StandInServer.json(exchange, GSON.toJson(result));
    }

    private static JsonArray grades() throws IOException {
        return JsonParser.parseString(Files.readString(DIR.resolve("booklist.json"))).getAsJsonArray();
    }

    private static JsonObject findBook(String bookId) throws IOException {
        for (JsonElement grade : grades()) {
            for (JsonElement term : grade.getAsJsonObject().getAsJsonArray("grade")) {
                for (JsonElement book : term.getAsJsonObject().getAsJsonArray("textbooks")) {
                    if (book.getAsJsonObject().get("book_id").getAsString().equals(bookId)) {
                        return book.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static void bookInit(HttpExchange exchange, StandInServer server) throws IOException {
        JsonObject body = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject result = new JsonObject();
        String bookId = body.has("book_id") ? body.get("book_id").getAsString() : "";
        JsonObject book = findBook(bookId);
        if (!body.has("app_key") || !body.has("user_id") || !body.has("sign")) {
            result.addProperty("errcode", "40001");
            result.addProperty("errmsg", "参数不完整");
        } else if (book == null) {
            result.addProperty("errcode", "40004");
            result.addProperty("errmsg", "书本不存在:" + bookId);
        } else {
            JsonObject engine = new JsonObject();
            engine.addProperty("jsonurl", server.base() + "/pep/books/" + bookId + ".zip");
            engine.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            engine.addProperty("book_id", bookId);
            engine.addProperty("engine_type", "engine_sdk_renjiao");
            engine.addProperty("item_title", book.get("book_name").getAsString());
            engine.addProperty("is_free", false);
            engine.addProperty("order_state", 0);
            engine.addProperty("is_buy", false);
            JsonObject init = new JsonObject();
            init.add("engine_info", engine);
            init.addProperty("extra_url", server.base() + "/pep/thirdPartyService/menu_config.json");
            result.addProperty("errcode", "0");
            result.addProperty("errmsg", "");
            result.addProperty("data", Base64.getEncoder().encodeToString(encrypt(GSON.toJson(init))));
        }
        StandInServer.json(exchange, GSON.toJson(result));
    }

    /**
     * The bottom-menu config of a listed book (the reader's extra_url): its extra buttons from
     * menu/{bookId}.json ({"buttons": [...]}), none when the book has no such file; code 40004 for an unknown book.
     */
    private static void menuConfig(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        String bookId = body.has("book_id") ? body.get("book_id").getAsString() : "";
        JsonObject result = new JsonObject();
        if (findBook(bookId) == null || bookId.contains("/")) {
            result.addProperty("code", 40004);
            result.addProperty("message", "书本不存在:" + bookId);
        } else {
            Path config = DIR.resolve("menu/" + bookId + ".json");
            result.addProperty("code", 0);
            result.addProperty("message", "");
            result.add("data", Files.exists(config) ? JsonParser.parseString(Files.readString(config)) : new JsonObject());
        }
        StandInServer.json(exchange, GSON.toJson(result));
    }

    /** AES/CBC/PKCS5Padding with the settings' key and IV, each the first 16 bytes of the value, zero-padded. */
    static byte[] encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sixteen(Settings.get("encipher.key")), "AES"),
                    new IvParameterSpec(sixteen(Settings.get("encipher.iv"))));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sixteen(String value) {
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static void bookZip(HttpExchange exchange, StandInServer server) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pep/books/".length());
        Path file = DIR.resolve(name).normalize();
        if (name.contains("/") && file.startsWith(DIR) && Files.isRegularFile(file)) {
            StandInServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            return;
        }
        Path folder = DIR.resolve(name.replace(".zip", ""));
        if (!name.endsWith(".zip") || name.contains("/") || !Files.isDirectory(folder)) {
            StandInServer.send(exchange, 404, "text/plain", "no such book".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] zip = zip(folder, server.base() + "/pep/books/" + folder.getFileName() + "/");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(zip.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se[1].isEmpty() ? zip.length - 1 : Math.min(Integer.parseInt(se[1]), zip.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + zip.length);
            StandInServer.send(exchange, 206, "application/zip", Arrays.copyOfRange(zip, start, end + 1));
            return;
        }
        StandInServer.send(exchange, 200, "application/zip", zip);
    }

    /**
     * The folder's files at the zip's top level, in name order, so the same folder gives the same bytes; book.json's
     * file names (page_url, track_url, video_url, cover) become URLs of the files under [filesUrl].
     */
    private static byte[] zip(Path folder, String filesUrl) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> files;
        try (Stream<Path> list = Files.list(folder)) {
            files = list.sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                ZipEntry entry = new ZipEntry(file.getFileName().toString());
                entry.setTime(0);
                zip.putNextEntry(entry);
                byte[] content = Files.readAllBytes(file);
                if (file.getFileName().toString().equals("book.json")) {
                    content = new String(content, StandardCharsets.UTF_8)
                            .replaceAll("\"(page_url|track_url|video_url|cover)\": \"([^\"/]+)\"", "\"$1\": \"" + filesUrl + "$2\"")
                            .getBytes(StandardCharsets.UTF_8);
                }
                zip.write(content);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

/*
 * Serves canned print-job answers from files in the print data folder. It returns a chapter's
 * practice questions keyed by "cid", with "{host}" swapped for the server's base address, and PNG
 * images looked up by request path, giving 404 outside that folder. It also builds a composition
 * HTML page from the decoded "a" pairs, with each inserted text escaped by html().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server paths of the print and composition jobs, answered from stubs/server/data/print:
 * a chapter's practice questions (2000 with the list; 2001 when the chapter has none), the images
 * the questions name, and the composition page the essay screen loads (its one parameter "a" is
 * the Base64 of "id=..&type=..&image=..&color=..&title=.."). A page of an unknown composition calls
 * the app's "webviewShare.showNoDataView()", as a page without content does.
 */
final class PrintApi {
    static final int OK = 2000, EMPTY = 2001;
    private static final Path DIR = StandInServer.DATA.resolve("print");

    private PrintApi() {
    }

    static void register(StandInServer server) {
        server.handle("/app/practise/contentlist", ex -> {
            Map<String, String> p = StandInServer.params(ex);
            String questions = read("practise.json").replace("{host}", server.base());
            JsonElement list = JsonParser.parseString(questions).getAsJsonObject().get(p.getOrDefault("cid", ""));
            JsonObject body = new JsonObject();
            body.addProperty("code", list == null ? EMPTY : OK);
            body.addProperty("msg", list == null ? "暂无数据" : "ok");
            if (list != null) body.add("data", list);
            StandInServer.json(ex, new Gson().toJson(body));
        });
        server.handle("/app/print/img/", ex -> {
            Path file = DIR.resolve(ex.getRequestURI().getPath().substring("/app/print/img/".length())).normalize();
            if (!file.startsWith(DIR) || !Files.isRegularFile(file)) {
                StandInServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            StandInServer.send(ex, 200, "image/png", Files.readAllBytes(file));
        });
        server.handle("/app/web/zuowen/detail.html", PrintApi::composition);
    }

    private static void composition(HttpExchange ex) throws IOException {
        Map<String, String> a = new LinkedHashMap<>();
        String encoded = StandInServer.params(ex).getOrDefault("a", "");
        for (String pair : new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) a.put(pair.substring(0, i), pair.substring(i + 1));
        }
        JsonElement item = JsonParser.parseString(read("compositions.json")).getAsJsonObject().get(a.getOrDefault("id", ""));
        String body;
        if (item == null) {
            body = "<script>window.webviewShare && window.webviewShare.showNoDataView();</script>";
        } else {
            JsonObject o = item.getAsJsonObject();
            body = "<h1>" + html(o.get("title").getAsString()) + "</h1><p>" + html(o.get("content").getAsString()) + "</p>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(a.getOrDefault("title", ""))
                + "</title></head><body style=\"background:" + html(a.getOrDefault("color", "#ffffff")) + "\">" + body + "</body></html>";
        StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DIR.resolve(name)), StandardCharsets.UTF_8);
    }
}

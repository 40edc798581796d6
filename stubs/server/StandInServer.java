/*
 * Registers every area's handlers before start(), wraps each so an uncaught RuntimeException
 * becomes a 500 with the exception's text, and merges query and form parameters into one map where
 * a form value overrides a query value with the same key.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the app's backend, the
 * textbook server, the analytics upload and OSS. A plain JDK HttpServer on this machine, answering
 * the requests the code makes from the small data set in stubs/server/data and from the request,
 * keeping in memory the state the code expects a server to keep. Each area registers its paths
 * in its own class (BookApi, AppApi, BigDataApi, OssApi).
 */
public final class StandInServer {
    public static final Path DATA = Paths.get("stubs/server/data");

    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BookApi.register(this);
        AppApi.register(this);
        BigDataApi.register(this);
        OssApi.register(this);
        PrintApi.register(this);
        MeApi.register(this);
        ExerciseApi.register(this);
        // each request on its own thread, so a slow one (a download) holds no other
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://localhost:" + port();
    }

    /** Points the settings' hosts (system properties over settings.properties) at this server. */
    public StandInServer pointSettingsHere() {
        System.setProperty("app.base_url", base() + "/app/");
        System.setProperty("app.api_url", base() + "/app/api?token=API_TOKEN");
        System.setProperty("app.chapters_url", base() + "/app/api/chapters?token=YOUR_TOKEN");
        System.setProperty("pep.host", base() + "/pep/");
        System.setProperty("pep.second_host", base() + "/pep2/");
        System.setProperty("bigdata.base_url", base() + "/bigdata/");
        System.setProperty("oss.endpoint", base() + "/oss/");
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The query string's parameters (a '+' in it is a '+', as the app sends it), then those of a form body ('+' a space). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        parse(query == null ? null : query.replace("+", "%2B"), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(exchange), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** java -cp target/classes server.StandInServer [port]: runs until killed. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println("stand-in server on " + server.base());
    }
}

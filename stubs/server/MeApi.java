package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in server paths of the "Me" screens (我的已购), from stubs/server/data/me: each signed-in
 * user's purchases (books, exams, video courses, orders) and super-VIP state; the units of a book.
 * The newer codes: 2000 ok, 2001 nothing, 2099 a stale sign-in, 1001 no user.
 */
public final class MeApi {
    private MeApi() {
    }

    static void register(StandInServer server) {
        server.handle("/app/main/courselist/buyfreevideotype", ex -> answer(ex, (uid, p) -> user(uid, "courses")));
        server.handle("/app/diandu/mybuybooks", ex -> answer(ex, (uid, p) -> page(user(uid, "books"), p.get("page"), "16")));
        server.handle("/app/listeningexam/buylist", ex -> answer(ex, (uid, p) -> page(user(uid, "exams"), p.get("page"), p.get("ppagesize"))));
        server.handle("/app/main/userinfo/buyhistory", ex -> answer(ex, (uid, p) -> user(uid, "orders")));
        server.handle("/app/user/getbigvipinfo", ex -> answer(ex, (uid, p) -> {
            JsonElement svip = user(uid, "svip");
            return svip != null ? svip : data("svip.json");
        }));
        // a book's units: asked without a user too
        server.handle("/app/home/unitnew", ex -> answer(ex, false, (uid, p) -> data("units.json").getAsJsonObject().get(p.getOrDefault("bid", ""))));
    }

    interface Query {
        JsonElement data(String uid, Map<String, String> params) throws IOException;
    }

    private static void answer(HttpExchange ex, Query query) throws IOException {
        answer(ex, true, query);
    }

    /** 1001 without a user (where one is needed), 2099 for a stale sign-in, else 2000 with the data or 2001. */
    private static void answer(HttpExchange ex, boolean userNeeded, Query query) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String uid = p.getOrDefault("uid", "");
        JsonObject body = new JsonObject();
        JsonElement data = null;
        if (userNeeded && uid.isEmpty()) {
            body.addProperty("code", 1001);
            body.addProperty("msg", "请先登录");
        } else if (AppApi.stale(p)) {
            body.addProperty("code", 2099);
            body.addProperty("msg", "账号在其他设备登录");
        } else {
            data = query.data(uid, p);
            boolean none = data == null || data.isJsonNull() || (data.isJsonArray() && data.getAsJsonArray().size() == 0);
            body.addProperty("code", none ? 2001 : 2000);
            body.addProperty("msg", none ? "暂无数据" : "ok");
        }
        if (data != null) body.add("data", data);
        StandInServer.json(ex, new Gson().toJson(body));
    }

    /** Page page (from 1) of size rows of the list. */
    private static JsonArray page(JsonElement list, String page, String size) {
        JsonArray some = new JsonArray();
        if (list == null) return some;
        int n = Integer.parseInt(size == null ? "20" : size);
        int from = (Integer.parseInt(page == null ? "1" : page) - 1) * n;
        JsonArray all = list.getAsJsonArray();
        for (int i = from; i < Math.min(all.size(), from + n); i++) some.add(all.get(i));
        return some;
    }

    /** A part of the user's record in users.json (null if none). */
    private static JsonElement user(String uid, String part) {
        JsonElement user = data("users.json").getAsJsonObject().get(uid);
        return user == null ? null : user.getAsJsonObject().get(part);
    }

    private static JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(StandInServer.DATA.resolve("me").resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

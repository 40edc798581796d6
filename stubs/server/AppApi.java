package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server paths of the app's backend (grades, units, questions, purchases, points, print,
 * composition), answered from stubs/server/data/app. It keeps the signed-in users: a request that
 * names a user whose key is not the one of that user's latest sign-in is answered "sign in again"
 * (99 on the older endpoints), as when the account signed in on another device.
 */
public final class AppApi {
    /** The older jkcommon endpoints: 0 = ok, 99 = sign in again; another code = nothing to show. */
    static final int OK = 0, AGAIN_LOGIN = 99, EMPTY = 1;
    /** The newer endpoints: 2000 = ok, 2001 = nothing, 2099 = sign in again, 1001 = not signed in. */
    static final int OK2 = 2000, EMPTY2 = 2001, AGAIN_LOGIN2 = 2099, NOT_SIGNED_IN = 1001;

    /** uid -> key of that user's latest sign-in. */
    private static final Map<String, String> keys = new ConcurrentHashMap<>();

    private AppApi() {
    }

    /** Signs the user in (as a sign-in on any device does) and returns the new key; older keys stop working. */
    public static String signIn(String uid) {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(uid, key);
        return key;
    }

    /** The request names a user whose key is not that of the user's latest sign-in. */
    static boolean stale(Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        return !uid.isEmpty() && !p.getOrDefault("key", "").equals(keys.get(uid));
    }

    static void register(StandInServer server) {
        // 机考评测: grades with their books, units of a book, question types of a unit
        server.handle("/app/jkcommon/gradelist", ex -> answer(ex, p -> {
            JsonArray grades = data("grades.json").getAsJsonArray();
            String gradeId = p.getOrDefault("grade_id", "");
            if (gradeId.isEmpty()) return grades;
            JsonArray some = new JsonArray();
            for (JsonElement g : grades) {
                if (gradeId.equals(str(g, "grade_id"))) some.add(g);
            }
            return some;
        }));
        server.handle("/app/jkcommon/unitlist", ex -> answer(ex, p -> {
            for (JsonElement book : data("units.json").getAsJsonArray()) {
                if (same(book, p, "grade") && same(book, p, "edition") && same(book, p, "ceci")) {
                    return book.getAsJsonObject().get("units");
                }
            }
            return null;
        }));
        server.handle("/app/jkcommon/typelist", ex -> answer(ex, p -> {
            for (JsonElement unit : data("types.json").getAsJsonArray()) {
                if (same(unit, p, "unit")) return unit.getAsJsonObject().get("types");
            }
            return null;
        }));
        // 点读测评 / 同步训练: the book groups (kind=diandu or the training ones), a book's chapters
        server.handle("/app/api/chapters", ex -> answer(ex, p -> data("chapters.json").getAsJsonObject().get(p.getOrDefault("bid", ""))));
        // 我的: the user's purchased evaluation packages
        server.handle("/app/spokentest/mybao", ex -> answerUser(ex, (uid, p) -> user(uid, "packages")));
        // 我的积分: the one balance that the exercises' quota also reads and the exchange spends
        server.handle("/app/main/userinfo/myintegral", ex -> answerUser(ex, (uid, p) -> new JsonPrimitive(ExerciseApi.points(uid))));
        server.handle("/app/api", ex -> answer(ex, p -> data("books.json").getAsJsonObject().get(p.getOrDefault("kind", "tongbu"))));
    }

    interface Query {
        JsonElement data(Map<String, String> params) throws IOException;
    }

    /** code 99 for a stale sign-in, else the data found, or code 1 when there is none. */
    private static void answer(HttpExchange ex, Query query) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject body = new JsonObject();
        String uid = p.getOrDefault("uid", "");
        JsonElement data = null;
        if (!uid.isEmpty() && !p.getOrDefault("key", "").equals(keys.get(uid))) {
            body.addProperty("code", AGAIN_LOGIN);
            body.addProperty("msg", "账号在其他设备登录");
        } else {
            data = query.data(p);
            boolean none = data == null || data.isJsonNull() || (data.isJsonArray() && data.getAsJsonArray().size() == 0);
            body.addProperty("code", none ? EMPTY : OK);
            body.addProperty("msg", none ? "暂无数据" : "ok");
        }
        if (data != null) body.add("data", data);
        StandInServer.json(ex, new Gson().toJson(body));
    }

    interface UserQuery {
        JsonElement data(String uid, Map<String, String> params) throws IOException;
    }

    /** The newer endpoints, of a signed-in user: 1001 without a user, 2099 for a stale sign-in, else 2000 with the data or 2001. */
    private static void answerUser(HttpExchange ex, UserQuery query) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String uid = p.getOrDefault("uid", "");
        JsonObject body = new JsonObject();
        JsonElement data = null;
        if (uid.isEmpty()) {
            body.addProperty("code", NOT_SIGNED_IN);
            body.addProperty("msg", "请先登录");
        } else if (stale(p)) {
            body.addProperty("code", AGAIN_LOGIN2);
            body.addProperty("msg", "账号在其他设备登录");
        } else {
            data = query.data(uid, p);
            boolean none = data == null || data.isJsonNull() || (data.isJsonArray() && data.getAsJsonArray().size() == 0);
            body.addProperty("code", none ? EMPTY2 : OK2);
            body.addProperty("msg", none ? "暂无数据" : "ok");
        }
        if (data != null) body.add("data", data);
        StandInServer.json(ex, new Gson().toJson(body));
    }

    /** A part of the user's record in users.json (null if none). */
    private static JsonElement user(String uid, String part) {
        JsonElement user = data("users.json").getAsJsonObject().get(uid);
        return user == null ? null : user.getAsJsonObject().get(part);
    }

    static JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(StandInServer.DATA.resolve("app").resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String str(JsonElement o, String name) {
        JsonElement v = o.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean same(JsonElement o, Map<String, String> p, String name) {
        return str(o, name).equals(p.getOrDefault(name, ""));
    }
}

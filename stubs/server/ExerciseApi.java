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
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server paths of the exercise screens, from stubs/server/data/exercise: the question ids
 * of a type and each question (jkcommon, codes 0 / 99), and the evaluation quota of each user
 * (spokentest, codes 2000 / 2099): uses left or days of a package, points (the user's one balance,
 * which 我的积分 shows too), and v, the quota's version. A use is taken only with the current v, so
 * a repeated request takes none. Points are exchanged for uses (the goods of type 3), and the
 * exchanges listed; buying goods is a payment, answered by the pay stand-in (unpaid).
 */
final class ExerciseApi {
    static final Path DATA = StandInServer.DATA.resolve("exercise");

    /** A user's quota: uses left, days left, points, version, and the exchanges made. */
    static final class Quota {
        int count;
        long days;
        int integral;
        int v = 1;
        final JsonArray records = new JsonArray();
    }

    private static final Map<String, Quota> quotas = new ConcurrentHashMap<>();

    private ExerciseApi() {
    }

    static void register(StandInServer server) {
        server.handle("/app/exercise/", ExerciseApi::file);
        // the question ids of a type (the type's id is its type code)
        server.handle("/app/jkcommon/titoplist", ex -> old(ex, (p, base) -> {
            JsonArray ids = new JsonArray();
            JsonElement type = questions(base).get(p.getOrDefault("type", ""));
            if (type == null) return null;
            for (JsonElement q : type.getAsJsonArray()) ids.add(q.getAsJsonObject().get("id"));
            return ids;
        }));
        for (String path : new String[]{"getsubjectone", "getlistenrecord", "listenanswerinfo", "spokentextinfo",
                "sceneanswerinfo", "spokentopicinfo", "spokenimageinfo"}) {
            server.handle("/app/jkcommon/" + path, ex -> old(ex, (p, base) -> {
                for (Map.Entry<String, JsonElement> type : questions(base).entrySet()) {
                    for (JsonElement q : type.getValue().getAsJsonArray()) {
                        if (q.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) return q.getAsJsonObject().get("data");
                    }
                }
                return null;
            }));
        }
        server.handle("/app/spokentest/residualtimes", ex -> quota(ex, (p, q) -> null));
        server.handle("/app/spokentest/koujifen", ex -> quota(ex, (p, q) -> {
            if (!String.valueOf(q.v).equals(p.get("v"))) return null;
            if (q.days <= 0 && q.count > 0) q.count--;
            q.v++;
            return null;
        }));
        server.handle("/app/spokentest/goods", ex -> {
            Map<String, String> p = StandInServer.params(ex);
            JsonObject body = new JsonObject();
            body.addProperty("code", AppApi.stale(p) ? 2099 : 2000);
            if (!AppApi.stale(p)) body.add("data", read("goods.json"));
            StandInServer.json(ex, new Gson().toJson(body));
        });
        // 积分兑换: with money (yuan) a goods of type 3 is bought for money * 100 points and gives its
        // uses; without, the user's exchange records (page, pagesize)
        server.handle("/app/spokentest/integralconvert", ex -> {
            Map<String, String> p = StandInServer.params(ex);
            if (p.containsKey("money")) {
                quota(ex, ExerciseApi::exchange);
                return;
            }
            JsonObject body = new JsonObject();
            if (AppApi.stale(p) || p.getOrDefault("uid", "").isEmpty()) {
                body.addProperty("code", 2099);
                body.addProperty("msg", "请重新登录");
            } else {
                Quota q = quotas.computeIfAbsent(p.get("uid"), ExerciseApi::initial);
                int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
                int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
                JsonArray page = new JsonArray();
                synchronized (q) {
                    for (int i = from; i < Math.min(q.records.size(), from + size); i++) page.add(q.records.get(i));
                }
                body.addProperty("code", page.size() == 0 ? 2001 : 2000);
                body.addProperty("msg", page.size() == 0 ? "暂无数据" : "ok");
                body.add("data", page);
            }
            StandInServer.json(ex, new Gson().toJson(body));
        });
    }

    interface Query {
        JsonElement data(Map<String, String> params, String base) throws IOException;
    }

    interface Change {
        /** Changes the quota; returns a refusal, or null. */
        String apply(Map<String, String> params, Quota quota);
    }

    /** The older endpoints: 99 for a stale sign-in, else 0 with the data, 1 without. */
    private static void old(HttpExchange ex, Query query) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject body = new JsonObject();
        if (AppApi.stale(p)) {
            body.addProperty("code", AppApi.AGAIN_LOGIN);
            body.addProperty("msg", "账号在其他设备登录");
        } else {
            JsonElement data = query.data(p, "http://" + ex.getRequestHeaders().getFirst("Host"));
            body.addProperty("code", data == null ? AppApi.EMPTY : AppApi.OK);
            body.addProperty("msg", data == null ? "暂无数据" : "ok");
            if (data != null) body.add("data", data);
        }
        StandInServer.json(ex, new Gson().toJson(body));
    }

    /** 2099 for a stale sign-in, else the change, then 2000 with the user's quota (2001 with a refusal). */
    private static void quota(HttpExchange ex, Change change) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        JsonObject body = new JsonObject();
        if (AppApi.stale(p) || p.getOrDefault("uid", "").isEmpty()) {
            body.addProperty("code", 2099);
            body.addProperty("msg", "请重新登录");
        } else {
            Quota q = quotas.computeIfAbsent(p.get("uid"), ExerciseApi::initial);
            String refusal;
            synchronized (q) {
                refusal = change.apply(p, q);
            }
            body.addProperty("code", refusal == null ? 2000 : 2001);
            body.addProperty("msg", refusal == null ? "ok" : refusal);
            JsonObject data = new JsonObject();
            data.addProperty("v", String.valueOf(q.v));
            data.addProperty("expire_time", q.days);
            data.addProperty("cur_count", String.valueOf(q.count));
            data.addProperty("integral", String.valueOf(q.integral));
            body.add("data", data);
        }
        StandInServer.json(ex, new Gson().toJson(body));
    }

    /** The user's points. */
    static int points(String uid) {
        Quota q = quotas.computeIfAbsent(uid, ExerciseApi::initial);
        synchronized (q) {
            return q.integral;
        }
    }

    private static String exchange(Map<String, String> p, Quota q) {
        for (JsonElement g : read("goods.json").getAsJsonArray()) {
            JsonObject goods = g.getAsJsonObject();
            if ("3".equals(goods.get("type").getAsString()) && goods.get("price").getAsString().equals(p.get("money"))) {
                int cost = (int) (Double.parseDouble(p.get("money")) * 100);
                if (q.integral < cost) return "积分不足";
                q.integral -= cost;
                q.count += goods.get("uses").getAsInt();
                q.v++;
                JsonObject record = new JsonObject();
                record.addProperty("name", goods.get("description").getAsString());
                record.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                q.records.add(record);
                return null;
            }
        }
        return "没有这个商品";
    }

    private static Quota initial(String uid) {
        JsonObject all = read("quota.json").getAsJsonObject();
        JsonElement user = all.getAsJsonObject("users").get(uid);
        JsonObject o = (user != null ? user : all.get("default")).getAsJsonObject();
        Quota q = new Quota();
        q.count = o.get("cur_count").getAsInt();
        q.days = o.get("expire_time").getAsLong();
        q.integral = o.get("integral").getAsInt();
        return q;
    }

    /** The questions by type code, with "{base}" in their URLs made this server's address. */
    private static JsonObject questions(String base) {
        return JsonParser.parseString(text("questions.json").replace("{base}", base)).getAsJsonObject();
    }

    private static JsonElement read(String name) {
        return JsonParser.parseString(text(name));
    }

    private static String text(String name) {
        try {
            return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** /app/exercise/<file>: the question's audio and pictures. */
    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/app/exercise/".length());
        Path file = DATA.resolve(name).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file) || name.endsWith(".json")) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.send(ex, 200, name.endsWith(".png") ? "image/png" : "audio/mpeg", Files.readAllBytes(file));
    }
}

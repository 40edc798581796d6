package server;

import com.renvatec.sdk.nb_tools.Settings;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server paths of the analytics token and upload (bigdata.base_url + token.json / url.json).
 * A token is issued for the app key of the settings (pep.app_key) and is valid for two hours;
 * an upload with a token this server issued for that key stores its records, one per UmsAgent.SPLIT line.
 */
public final class BigDataApi {
    static final String OK = "500110";
    private static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static final AtomicInteger refusedTokens = new AtomicInteger();

    private BigDataApi() {
    }

    /** The records uploaded so far, each in Action.toString()'s form. */
    public static List<String> received() {
        return received;
    }

    /** How many token requests were refused so far. */
    public static int refusedTokens() {
        return refusedTokens.get();
    }

    static void register(StandInServer server) {
        server.handle("/bigdata/token.json", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            if (!Settings.get("pep.app_key").equals(params.get("key"))) {
                refusedTokens.incrementAndGet();
                StandInServer.json(exchange, "{\"errcode\":\"500111\",\"errmsg\":\"unknown key\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            long activeTime = System.currentTimeMillis() + TOKEN_LIFE;
            tokens.put(token, activeTime);
            String uploadUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/bigdata/url.json";
            StandInServer.json(exchange, "{\"errcode\":\"" + OK + "\",\"errmsg\":\"ok\",\"result\":{\"access_token\":\"" + token
                    + "\",\"active_time\":" + activeTime + ",\"uploadInterval\":1,\"acks\":1,\"batchSize\":140,\"batchCount\":300,\"url\":\""
                    + uploadUrl + "\"}}");
        });
        server.handle("/bigdata/url.json", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            Long activeTime = tokens.get(String.valueOf(params.get("token")));
            if (!Settings.get("pep.app_key").equals(params.get("key")) || activeTime == null || activeTime < System.currentTimeMillis()) {
                StandInServer.json(exchange, "{\"errcode\":\"500112\",\"errmsg\":\"invalid token\"}");
                return;
            }
            for (String record : String.valueOf(params.get("data")).split("\n")) {
                if (!record.isEmpty()) received.add(record);
            }
            StandInServer.json(exchange, "{\"errcode\":\"" + OK + "\",\"errmsg\":\"ok\"}");
        });
    }
}

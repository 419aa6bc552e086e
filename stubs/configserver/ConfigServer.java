// Stand-in for the SDK's config cloud: a small HTTP server on a loopback port, answering from the
// data file config_server.json beside this class (classpath /configserver/config_server.json):
//   { "config":         [ {"app_key": K, "channel": C, "answer": {the config JSON AdConfigHelper reads}} ],
//     "back_intercept": [ {"app_key": K, "answer": {"list": [{"activity": [{"key","image","jump_url"}]}]}} ] }
// The first entry whose app_key (and, for config, channel) equals the request's, or is "*", answers;
// none gives HTTP 404 {"code":"404"}.
// POST gamead/config: form field data = the AdConfigRequest JSON sealed as DataParse seals it (AES-GCM);
// answer 200, text = the entry's answer JSON sealed the same way.
// POST gamead/act_list: JSON {"app_key"}; answer 200, the entry's answer JSON.
// start() binds a free port, sets the system property gamead.host (read by HostEnv) to url() and
// returns it; stop() ends the server and clears the property.
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.transsion.gamecore.util.DataParse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ConfigServer {

    private static HttpServer server;
    private static JsonObject data;

    public static synchronized String start() throws IOException {
        if (server == null) {
            data = JsonParser.parseReader(new InputStreamReader(
                    ConfigServer.class.getResourceAsStream("/configserver/config_server.json"),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/gamead/config", ex -> {
                try {
                    String form = read(ex);
                    String sealed = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
                    JsonObject request = JsonParser.parseString(DataParse.decrypt(sealed)).getAsJsonObject();
                    JsonElement answer = find("config", request);
                    reply(ex, answer == null ? null : DataParse.encrypt(answer.toString()));
                } catch (Exception e) {
                    ex.sendResponseHeaders(400, -1);
                    ex.close();
                }
            });
            server.createContext("/gamead/act_list", ex -> {
                JsonElement answer = find("back_intercept", JsonParser.parseString(read(ex)).getAsJsonObject());
                reply(ex, answer == null ? null : answer.toString());
            });
            server.start();
            System.setProperty("gamead.host", url());
        }
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("gamead.host");
        }
    }

    /** The config answer for this app key, as an earlier launch would have stored it; start() first. */
    public static String configAnswer(String appKey) {
        JsonObject request = new JsonObject();
        request.addProperty("app_key", appKey);
        return find("config", request).toString();
    }

    public static synchronized String url() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/";
    }

    private static JsonElement find(String list, JsonObject request) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject entry = e.getAsJsonObject();
            if (matches(entry, request, "app_key") && ("back_intercept".equals(list) || matches(entry, request, "channel"))) {
                System.out.println("ConfigServer: " + list + " for " + request);
                return entry.get("answer");
            }
        }
        return null;
    }

    private static boolean matches(JsonObject entry, JsonObject request, String key) {
        String want = entry.has(key) ? entry.get(key).getAsString() : "*";
        JsonElement have = request.get(key);
        return "*".equals(want) || have != null && !have.isJsonNull() && want.equals(have.getAsString());
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = (body == null ? "{\"code\":\"404\",\"msg\":\"no entry\"}" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

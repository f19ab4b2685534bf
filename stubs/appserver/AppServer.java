/* Plain stand-in for the app's own server (not rebuilt): a small HTTP server on 127.0.0.1 answering the
   app's form POSTs under api/ with JSON, from appserver/server-data.json on the class path. Changes
   (password, VIP, deleted accounts) live in memory only; each start() reloads the file. */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AppServer {

    private static final String DATA_RESOURCE = "/appserver/server-data.json";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final JsonObject data;

    private AppServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Binds 127.0.0.1:port, starts serving and returns the server. */
    public static AppServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            AppServer app = new AppServer(http, loadData());
            http.createContext("/", app::handle);
            http.start();
            return app;
        } catch (IOException e) {
            throw new IllegalStateException("AppServer cannot bind 127.0.0.1:" + port, e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("AppServer listening on http://127.0.0.1:" + port + "/");
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) {
                throw new IOException("missing class path resource " + DATA_RESOURCE);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> params = readParams(exchange);
            String path = exchange.getRequestURI().getPath();
            int at = path.lastIndexOf("/api/");
            String name = at < 0 ? "" : path.substring(at + "/api/".length());
            synchronized (this) {
                reply = answer(name, params);
            }
        } catch (RuntimeException e) {
            reply = result(500, "server error: " + e);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String name, Map<String, String> p) {
        switch (name) {
            case "queryConfigByKey":
                return queryConfig(p.get("key"));
            case "dologin":
                return login(p.get("username"), p.get("pwd"));
            case "updatePsw":
                return updatePassword(p.get("username"), p.get("oldPsw"), p.get("newPsw"));
            case "delAccount":
                return deleteAccount(p.get("username"), p.get("password"));
            case "queryVipPriceByKey":
                return withObj(result(200, "ok"), data.getAsJsonArray("vipGoods").deepCopy());
            case "updateVip":
                return updateVip(p.get("username"), p.get("psw"), p.get("vipType"), p.get("orderNo"));
            default:
                return result(404, "not found");
        }
    }

    private JsonObject queryConfig(String key) {
        JsonObject config = data.getAsJsonObject("config");
        if (key == null || !config.has(key)) {
            return result(404, "配置不存在");
        }
        JsonObject entry = config.getAsJsonObject(key);
        JsonObject reply = withObj(result(200, "ok"), entry.get("obj").deepCopy());
        reply.addProperty("closeAd", entry.get("closeAd").getAsInt());
        reply.addProperty("vacation", entry.get("vacation").getAsInt());
        return reply;
    }

    private JsonObject login(String username, String pwd) {
        JsonObject user = matchingUser(username, pwd);
        if (user == null) {
            return result(401, "账号或密码错误");
        }
        return withObj(result(200, "登录成功"), user.deepCopy());
    }

    private JsonObject updatePassword(String username, String oldPsw, String newPsw) {
        JsonObject user = matchingUser(username, oldPsw);
        if (user == null || newPsw == null || newPsw.isEmpty()) {
            return result(401, "原密码错误");
        }
        user.addProperty("password", newPsw);
        return withObj(result(200, "修改成功"), user.deepCopy());
    }

    private JsonObject deleteAccount(String username, String password) {
        JsonObject user = matchingUser(username, password);
        if (user == null) {
            return result(401, "账号或密码错误");
        }
        data.getAsJsonArray("users").remove(user);
        return result(200, "注销成功");
    }

    /** vipType "1" gives 365 days, "2" gives 30; "0" is permanent and has no vipDay. */
    private JsonObject updateVip(String username, String psw, String vipType, String orderNo) {
        JsonObject user = matchingUser(username, psw);
        if (user == null) {
            return result(401, "账号或密码错误");
        }
        user.addProperty("isVip", 1);
        user.addProperty("vipType", vipType);
        user.addProperty("orderNo", orderNo);
        if ("1".equals(vipType)) {
            user.addProperty("vipDay", "365");
        } else if ("2".equals(vipType)) {
            user.addProperty("vipDay", "30");
        } else {
            user.remove("vipDay");
        }
        return withObj(result(200, "开通成功"), user.deepCopy());
    }

    /** The stored account whose username and password hash both match, or null. */
    private JsonObject matchingUser(String username, String password) {
        if (username == null || password == null) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (username.equals(text(user, "username")) && password.equals(text(user, "password"))) {
                return user;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject withObj(JsonObject reply, JsonElement obj) {
        reply.add("obj", obj);
        return reply;
    }

    /** Query parameters, then the body: form-encoded, or a JSON object of plain values. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}

/*
 * Stand-in for the FY server, the SDK's own backend (stubs/): a small HTTP server on this machine,
 * at the host and port of FY_SERVER_URL in src/main/assets/fy_config.properties, that the tests and
 * the start command run. It checks each request's sign with FY_GAME_APPKEY and answers
 *   .../config  status 0, the server time (seconds) and the device list;
 *   .../login   status 0 and the open id of the user_id it was sent;
 *   .../order   status 0, a new order_id, a notify_url and data with url_params made from the pay
 *               special params and is_sandbox (1 under the sit path);
 * and status 1 with a message for a bad sign or a refused login or order.
 */
package com.brivania.server;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYURLUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYServer {
    public static final String SETTINGS = "src/main/assets/fy_config.properties";
    /** Device ids that config answers. */
    public static final List<String> DEVICES = new CopyOnWriteArrayList<>();
    /** How far the server's clock is ahead of this machine's, in seconds. */
    public static volatile long clockOffsetSeconds;
    private static HttpServer server;
    private static String appKey;

    /**
     * Starts the server once; later calls do nothing.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        appKey = settings.getProperty("FY_GAME_APPKEY");
        URL base = new URL(settings.getProperty("FY_SERVER_URL"));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", FYServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int code = 200;
        JSONObject answer;
        try {
            String sign = params.remove("sign");
            if (!path.endsWith("/config") && !path.endsWith("/login") && !path.endsWith("/order")) {
                code = 404;
                answer = refuse("not found");
            } else if (sign == null || !sign.equals(FYSignUtils.sign(params, appKey))) {
                answer = refuse("sign error");
            } else if (path.endsWith("/config")) {
                answer = config();
            } else if (path.endsWith("/login")) {
                answer = login(params);
            } else {
                answer = order(params, exchange, path);
            }
        } catch (JSONException e) {
            code = 500;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject config() throws JSONException {
        JSONArray devices = new JSONArray();
        for (String id : DEVICES) {
            devices.put(new JSONObject().put("device_id", id));
        }
        JSONObject data = new JSONObject()
                .put("timestamp", System.currentTimeMillis() / 1000 + clockOffsetSeconds)
                .put("devices", devices);
        return ok(data);
    }

    private static JSONObject login(Map<String, String> params) throws JSONException {
        String userId = params.get("user_id");
        if (FYStringUtils.isEmpty(userId) || FYStringUtils.isEmpty(params.get("token"))) {
            return refuse("login refused: no user or token");
        }
        return ok(new JSONObject().put("open_id", userId));
    }

    private static JSONObject order(Map<String, String> params, HttpExchange exchange, String path) throws JSONException {
        String amount = params.get("pay_amount");
        if (!FYStringUtils.isInteger(amount) || Long.parseLong(amount) <= 0) {
            return refuse("order refused: pay_amount must be a positive integer");
        }
        Map<String, String> special = FYJSONUtils.jsonToMap(params.get("pay_special_params"));
        Map<String, String> urlParams = special == null ? new TreeMap<>() : new TreeMap<>(special);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
        JSONObject data = new JSONObject()
                .put("order_id", UUID.randomUUID().toString().replace("-", ""))
                .put("notify_url", base + "notify")
                .put("data", new JSONObject()
                        .put("url_params", FYURLUtils.mapToURLParamPlus(urlParams))
                        .put("is_sandbox", path.contains("/sit/") ? 1 : 0));
        return ok(data);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", 0).put("data", data);
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("status", 1).put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }
}

/*
 * Stand-in for the game-access open API server (sign-in, billing, heartbeat, real-name, versions),
 * which can't be had here. It serves the endpoints the SDK posts to (form-encoded params, JSON
 * replies) from memory, at the address the build package info's accessOpenApiUrl names, in the JVM
 * that starts it. Billing always answers unpaid.
 */
package com.belrevex.open.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenApiStandIn implements HttpHandler {
    /**
     * The init reply: the heartbeat settings per login channel.
     */
    private static final String INIT_CONFIG = "{\"guest\":{\"beatTime\":60000,\"path\":\"/sdk/beat\"}}";

    private final HttpServer server;
    private final Map<String, Long> uidByDevice = new HashMap<String, Long>();
    private final Map<Long, String> tokens = new HashMap<Long, String>();
    private final Map<Long, String> offline = new HashMap<Long, String>();
    private final Map<Long, Map<String, String>> roles = new HashMap<Long, Map<String, String>>();
    /**
     * Name and birth date (yyyy-MM-dd) by uid.
     */
    private final Map<Long, String[]> identities = new HashMap<Long, String[]>();
    private int newestVersionCode;
    private String newestVersionUrl = "";

    public OpenApiStandIn(String accessOpenApiUrl) throws IOException {
        URI uri = URI.create(accessOpenApiUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/sdk/", this);
    }

    public void start() {
        server.start();
    }

    /**
     * From the next beat on, the uid's heartbeat answers commandType "6" with the message, until the
     * uid logs in again.
     */
    public synchronized void putOffline(long uid, String message) {
        offline.put(uid, message);
    }

    public synchronized void giveIdentity(long uid, String name, String birthDate) {
        identities.put(uid, new String[]{name, birthDate});
    }

    public synchronized void setNewestVersion(int versionCode, String url) {
        newestVersionCode = versionCode;
        newestVersionUrl = url;
    }

    /**
     * The user data last stored for the uid, or null.
     */
    public synchronized Map<String, String> role(long uid) {
        return roles.get(uid);
    }

    /**
     * The billing answer. There is no billing here: always unpaid.
     */
    protected JSONObject pay(long uid, Map<String, String> params) {
        return new JSONObject().fluentPut("paid", false)
                .fluentPut("message", "billing is not available: this stand-in takes no payment");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestBody());
        String endpoint = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject reply;
        synchronized (this) {
            Long uid = uidOf(params);
            if ("/sdk/init".equals(endpoint)) {
                reply = JSON.parseObject(INIT_CONFIG);
            } else if ("/sdk/version".equals(endpoint)) {
                reply = new JSONObject().fluentPut("versionCode", newestVersionCode).fluentPut("url", newestVersionUrl);
            } else if ("/sdk/login".equals(endpoint)) {
                reply = login(params.get("deviceId"));
                status = reply == null ? 400 : 200;
                reply = reply == null ? message("deviceId is required") : reply;
            } else if (!endpoint.matches("/sdk/(beat|pay|role|realname)")) {
                status = 404;
                reply = message("no endpoint " + endpoint);
            } else if (uid == null) {
                status = 401;
                reply = message("unknown uid or accessToken");
            } else if ("/sdk/beat".equals(endpoint)) {
                String message = offline.get(uid);
                JSONObject data = new JSONObject().fluentPut("message", message == null ? "" : message);
                reply = new JSONObject().fluentPut("value", new JSONObject()
                        .fluentPut("commandType", message == null ? "0" : "6").fluentPut("data", data));
            } else if ("/sdk/pay".equals(endpoint)) {
                reply = pay(uid, params);
            } else if ("/sdk/role".equals(endpoint)) {
                params.remove("uid");
                params.remove("accessToken");
                roles.put(uid, params);
                reply = message("saved");
            } else {
                reply = realName(uid);
            }
        }
        byte[] body = reply.toJSONString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A guest account for the device: the same uid each time, a new token.
     */
    private JSONObject login(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        Long uid = uidByDevice.get(deviceId);
        if (uid == null) {
            uid = uidByDevice.size() + 1L;
            uidByDevice.put(deviceId, uid);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        offline.remove(uid);
        return new JSONObject().fluentPut("uid", uid).fluentPut("accessToken", token)
                .fluentPut("channel", "guest").fluentPut("channelUid", deviceId)
                .fluentPut("nickName", "游客" + uid);
    }

    private JSONObject realName(long uid) {
        String[] identity = identities.get(uid);
        if (identity == null) {
            return new JSONObject().fluentPut("verified", false);
        }
        int age = Period.between(LocalDate.parse(identity[1]), LocalDate.now()).getYears();
        return new JSONObject().fluentPut("verified", true).fluentPut("name", identity[0])
                .fluentPut("age", age).fluentPut("adult", age >= 18);
    }

    /**
     * The uid that the params' uid and accessToken sign in, or null.
     */
    private Long uidOf(Map<String, String> params) {
        try {
            Long uid = Long.valueOf(params.get("uid"));
            String token = tokens.get(uid);
            return token != null && token.equals(params.get("accessToken")) ? uid : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject message(String message) {
        return new JSONObject().fluentPut("message", message);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }
}

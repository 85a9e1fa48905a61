/*
 * start binds on loopback once, and later calls are ignored even with another port. Each request's
 * query and form body are merged into one map kept per path for lastRequest, while a log upload
 * keeps its raw body as "content". checkUser issues the tokens that order needs, and the status
 * and cashier answers depend on markPaid.
 */
package com.meltavio.stub;

import com.meltavio.sdk.library.utils.AppUtil_OuterAccess;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK server (the localurl setting points at it, on this machine's loopback).
 * It checks UC session ids and issues tokens, makes orders for a known token, answers an order's
 * status ("4" only for an order that a test marked paid), serves the log switch and takes log
 * uploads, and runs the cashier, which answers unpaid unless a test marked the game's order paid.
 * It keeps the last request of each address.
 */
public class SdkServer {
    private static final String SIGN_KEY = "stub-server-key";
    private static HttpServer server;

    //服务器选择的支付方式，0为UC
    public static volatile String payType = "0";
    //日志上传开关
    public static volatile boolean logUpload = true;
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> userOfSid = new ConcurrentHashMap<>();
    private static final Map<String, String> userOfToken = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    /**
     * Marks an order paid: the server's cpOrderId (status) or the game's order (cashier).
     */
    public static void markPaid(String orderId) {
        paid.add(orderId);
    }

    public static Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> request = parse(exchange.getRequestURI().getRawQuery());
        if ("/api/log/upload".equals(path)) {
            request.put("content", body);
        } else {
            request.putAll(parse(body));
        }
        lastRequests.put(path, request);
        String answer;
        try {
            switch (path) {
                case "/api/check/user":
                    answer = checkUser(request);
                    break;
                case "/api/pay/order":
                    answer = order(request, exchange);
                    break;
                case "/api/change/status":
                    answer = paid.contains(String.valueOf(request.get("changeId"))) ? "4" : "1";
                    break;
                case "/api/pay/cashier":
                    answer = paid.contains(String.valueOf(request.get("object")))
                            ? "{\"state\":1}" : new JSONObject().put("state", 0).put("msg", "订单未支付").toString();
                    break;
                case "/api/log/switch":
                    answer = logUpload ? "1" : "0";
                    break;
                case "/api/log/upload":
                    answer = "ok";
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String checkUser(Map<String, String> request) throws JSONException {
        String sid = request.get("sid");
        if (sid == null || sid.isEmpty()) {
            return new JSONObject().put("state", 0).put("msg", "sid不能为空").toString();
        }
        // A given sid keeps the same user id, counting up from 10001, but each check still issues
        // a new token.
        String userId = userOfSid.computeIfAbsent(sid, s -> String.valueOf(ids.incrementAndGet()));
        String token = UUID.randomUUID().toString();
        userOfToken.put(token, userId);
        JSONObject data = new JSONObject().put("token", token).put("userid", userId).put("appid", request.get("appid"));
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private static String order(Map<String, String> request, HttpExchange exchange) throws JSONException {
        String userId = userOfToken.get(String.valueOf(request.get("token")));
        if (userId == null) {
            return new JSONObject().put("state", 0).put("msg", "token无效").toString();
        }
        String cpOrderId = "CP" + ids.incrementAndGet();
        String amount = String.format("%.2f", Double.parseDouble(request.get("money")));
        String callbackInfo = request.get("object");
        String notifyUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/pay/notify";
        // The sign is the MD5 of the five name=value pairs in this order with no separators, then
        // the key. For example, money "6" becomes amount "6.00", so the string runs
        // "accountId=10001amount=6.00callbackInfo=…" and ends with the key.
        String sign = AppUtil_OuterAccess.Md5("accountId=" + userId + "amount=" + amount + "callbackInfo=" + callbackInfo
                + "cpOrderId=" + cpOrderId + "notifyUrl=" + notifyUrl + SIGN_KEY);
        JSONObject data = new JSONObject().put("cpOrderId", cpOrderId).put("payType", payType)
                .put("callbackInfo", callbackInfo).put("notifyUrl", notifyUrl).put("amount", amount)
                .put("accountId", userId).put("signType", "MD5").put("sign", sign);
        return new JSONObject().put("state", 1).put("data", data).toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}

// Stand-in for the XY platform's server (api.example and pay.example): a small working replacement on the
// JDK's HttpServer, for tests and StartApp on loopback (point the app at it with the system property soul.server).
// It answers in XYCommonResp's shape ({"errNo":"success","msg":...,"result":{...}}, anything else a refusal) and
// the vivo repair in VivoShip's ({"ret":"0"}).
package com.xy.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XYServer {
    /**
     * The key that pay orders and repair requests are signed with.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final HttpServer http;
    private final String verifyKey;
    private final Map<String, String> xyuids = new HashMap<>();
    private final Map<String, String> appIds = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final Map<String, boolean[]> praises = new HashMap<>();
    private final Map<String, String> storeLinks = new HashMap<>();
    private int newestVersionCode;
    private int counter;

    private XYServer(String verifyKey) throws IOException {
        this.verifyKey = verifyKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts on a free loopback port; verifyKey is the key the login fields are encrypted with (the app's b_key).
     */
    public static XYServer start(String verifyKey) throws IOException {
        return new XYServer(verifyKey);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setNewestVersionCode(int versionCode) {
        newestVersionCode = versionCode;
    }

    public synchronized void setStoreLink(String channelId, String link) {
        storeLinks.put(channelId, link);
    }

    /**
     * The reports received under a name (the path after /xyapi/report/), oldest first.
     */
    public synchronized List<Map<String, String>> reports(String name) {
        return new ArrayList<>(reports.getOrDefault(name, Collections.<Map<String, String>>emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), params);
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        if (path.startsWith("/xyapi/publishsdk/user/vivo/")) {
            return login(p.get("data"));
        } else if (path.startsWith("/xyapi/report/")) {
            String name = path.substring("/xyapi/report/".length());
            reports.computeIfAbsent(name, k -> new ArrayList<>()).add(p);
            Map<String, String> result = new HashMap<>();
            if (name.endsWith("init")) {
                result.put("app_id", appIds.computeIfAbsent(p.get("game_id"), k -> "app" + (1000 + appIds.size())));
            }
            return ok(result);
        } else if (path.equals("/xyapi/update")) {
            Map<String, String> result = new HashMap<>();
            result.put("update", newestVersionCode > Integer.parseInt(p.get("version_code")) ? "1" : "0");
            result.put("version_code", String.valueOf(newestVersionCode));
            return ok(result);
        } else if (path.startsWith("/xyapi/praise/")) {
            return praise(path.substring("/xyapi/praise/".length()), p);
        } else if (path.equals("/payget/order")) {
            return order(p);
        } else if (path.startsWith("/payget/vivoxyfxrepair")) {
            return repair(p);
        }
        return null;
    }

    private Map<String, Object> login(String data) {
        Map<String, String> fields;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(verifyKey).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            fields = parse(new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fail("数据无法解密");
        }
        String openid = fields.getOrDefault("uid", "");
        if (openid.isEmpty() || fields.getOrDefault("token", "").isEmpty()) {
            return fail("token无效");
        }
        Map<String, String> user = new HashMap<>();
        user.put("xyuid", xyuids.computeIfAbsent(openid, k -> String.valueOf(10000001 + xyuids.size())));
        user.put("token", UUID.randomUUID().toString());
        user.put("overtime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400));
        return ok(user);
    }

    private Map<String, Object> order(Map<String, String> p) {
        String amount = p.getOrDefault("amount", "");
        if (p.getOrDefault("uid", "").isEmpty() || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            return fail("订单参数错误");
        }
        String orderId = "XY" + System.currentTimeMillis() + (++counter);
        orders.put(orderId, p);
        Map<String, String> result = new HashMap<>();
        result.put("orderId", orderId);
        result.put("order_amount", amount);
        result.put("notifyUrl", "https://pay.example/payget/vivonotify");
        result.put("productName", p.get("product_id"));
        result.put("productDesc", p.get("product_id"));
        result.put("openid", p.get("openid"));
        result.put("signature", sign("appId=" + p.get("app_id"), "cpOrderNumber=" + orderId, "orderAmount=" + amount,
                "extUid=" + p.get("openid")));
        return ok(result);
    }

    private Map<String, String> repair(Map<String, String> p) {
        Map<String, String> answer = new HashMap<>();
        String cpOrderNumber = p.getOrDefault("cpOrderNumber", "");
        if (!sign("cpOrderNumber=" + cpOrderNumber, "orderNumber=" + p.get("orderNumber")).equals(p.get("sign"))) {
            answer.put("ret", "1");
            answer.put("msg", "签名错误");
        } else if (!orders.containsKey(cpOrderNumber)) {
            answer.put("ret", "2");
            answer.put("msg", "订单不存在");
        } else {
            orders.get(cpOrderNumber).put("repaired_trans_no", p.get("orderNumber"));
            answer.put("ret", "0");
            answer.put("msg", "补单成功");
        }
        return answer;
    }

    private Map<String, Object> praise(String call, Map<String, String> p) {
        boolean[] state = praises.computeIfAbsent(p.get("game_id") + ":" + p.get("uid"), k -> new boolean[2]);
        Map<String, String> result = new HashMap<>();
        if (call.equals("link")) {
            result.put("link", storeLinks.getOrDefault(p.get("channel_id"), ""));
            return ok(result);
        } else if (call.equals("submit")) {
            if (p.getOrDefault("uid", "").isEmpty() || Base64.getDecoder().decode(p.getOrDefault("image", "")).length == 0) {
                return fail("截图无效");
            }
            state[0] = true;
        } else if (call.equals("gift")) {
            if (!state[0]) {
                return fail("请先提交好评截图");
            } else if (state[1]) {
                return fail("礼包已领取");
            }
            state[1] = true;
        }
        result.put("submit_image", state[0] ? "1" : "0");
        result.put("get_gift", state[1] ? "1" : "0");
        return ok(result);
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errNo", "success");
        answer.put("msg", "");
        answer.put("result", result);
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errNo", "fail");
        answer.put("msg", msg);
        return answer;
    }

    /**
     * MD5 of the pairs sorted and joined with "&", followed by "#" and the sign key.
     */
    private static String sign(String... pairs) {
        List<String> sorted = new ArrayList<>(List.of(pairs));
        Collections.sort(sorted);
        return md5(String.join("&", sorted) + "#" + SIGN_KEY);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}

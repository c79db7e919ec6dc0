/*
 * Stand-in for the game's servers (every https://….example/… request of the SDK): a plain HTTP
 * server on loopback that answers each path the SDK requests, computed from the request.
 * Not the real service.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> grantedAwards = new HashSet<>();
    private HttpServer server;
    private int nextId = 10001;
    private int nextOrder = 1;
    private int installs;
    private int latestVersion;

    private static final class Account { String password, id; boolean bound; final Map<String, String> servers = new HashMap<>(); }
    private static final class Order { String productId, loginAccount; boolean delivered; }

    public GameServer() {}

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public synchronized void setLatestVersion(int versionCode) {
        latestVersion = versionCode;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Map<String, String> logged = new LinkedHashMap<>(p);
            logged.put("path", path);
            requests.add(logged);
            JSONObject answer;
            try { answer = answer(path, p); } catch (JSONException e) { throw new IOException(e); }
            byte[] body = (answer == null ? "not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("loginName", "");
        switch (path) {
            case "/register": {
                String pwd = p.getOrDefault("loginPwd", "");
                if (name.isEmpty() || pwd.isEmpty()) return fail("account and password are required");
                if (accounts.containsKey(name)) return fail("account already exists");
                return ok(user(name, create(name, pwd, true), p));
            }
            case "/login": {
                Account a = accounts.get(name);
                if (a == null || a.password.isEmpty() || !a.password.equals(p.getOrDefault("loginPwd", ""))) return fail("wrong account or password");
                return ok(user(name, a, p));
            }
            case "/direct_login": {
                String gpid = p.getOrDefault("gpid", "");
                if (gpid.isEmpty()) return fail("device key required");
                return ok(user("guest_" + gpid, findOrCreate("guest_" + gpid, false), p));
            }
            case "/facebook": {
                if (p.getOrDefault("accessToken", "").isEmpty()) return fail("invalid facebook token");
                String fb = "fb_" + p.getOrDefault("businessToken", "");
                return ok(user(fb, findOrCreate(fb, true), p));
            }
            case "/addServer": {
                Account a = accounts.get(name);
                if (a == null) return fail("unknown account");
                a.servers.put(p.getOrDefault("gameServerId", ""), p.getOrDefault("roleId", ""));
                return ok(new JSONObject().put("gameServerId", p.getOrDefault("gameServerId", ""))
                        .put("roleId", p.getOrDefault("roleId", "")));
            }
            case "/check_bind": {
                Account a = accounts.get(name);
                if (a == null) return fail("unknown account");
                return ok(new JSONObject().put("IS_BINDING", a.bound ? 1 : 0).put("BINDING_USER", a.bound ? name : ""));
            }
            case "/ismobileopen2":
                if (accounts.containsKey(p.getOrDefault("loginAccount", "")) && !p.getOrDefault("productId", "").isEmpty())
                    return ok(new JSONObject().put("OPEN", 1));
                return fail("third-party payment not open");
            case "/google_play/submit": {
                String account = p.getOrDefault("loginAccount", ""), product = p.getOrDefault("productId", "");
                if (!accounts.containsKey(account) || product.isEmpty()) return fail("invalid order");
                Order o = new Order();
                o.productId = product; o.loginAccount = account;
                String orderId = "GP" + nextOrder++;
                orders.put(orderId, o);
                return ok(new JSONObject().put("orderId", orderId));
            }
            case "/google_play/callback": {
                String orderId = p.getOrDefault("orderId", "");
                Order o = orders.get(orderId);
                if (o == null) return fail("unknown order");
                JSONObject purchase = new JSONObject();
                try { purchase = new JSONObject(p.getOrDefault("purchaseData", "")); } catch (JSONException ignored) { }
                if (!orderId.equals(purchase.optString("developerPayload")) || !o.productId.equals(purchase.optString("productId")))
                    return fail("purchase does not match the order");
                if (o.delivered) return fail("order already delivered");
                o.delivered = true;
                return ok(new JSONObject().put("orderId", orderId).put("productId", o.productId));
            }
            case "/check_version": {
                int code = 0;
                try { code = Integer.parseInt(p.getOrDefault("versionCode", "0").trim()); } catch (NumberFormatException ignored) { }
                return ok(new JSONObject().put("NEED_UPDATE", code < latestVersion ? 1 : 0)
                        .put("VERSION", latestVersion).put("URL", "https://store.example/app"));
            }
            case "/installInfo":
                return ok(new JSONObject().put("INSTALLS", ++installs));
            case "/": {
                String award = p.getOrDefault("awardId", "");
                if (award.isEmpty() || p.getOrDefault("sign", "").isEmpty()) return fail("invalid award request");
                if (!grantedAwards.add(p.getOrDefault("roleId", "") + "\n" + award)) return fail("award already granted");
                return ok(new JSONObject().put("awardId", award).put("granted", 1));
            }
            default:
                return null;
        }
    }

    private Account create(String name, String pwd, boolean bound) {
        Account a = new Account();
        a.password = pwd; a.id = String.valueOf(nextId++); a.bound = bound;
        accounts.put(name, a);
        return a;
    }

    private Account findOrCreate(String name, boolean bound) {
        Account a = accounts.get(name);
        return a != null ? a : create(name, "", bound);
    }

    private static JSONObject user(String name, Account a, Map<String, String> p) throws JSONException {
        String ts = p.getOrDefault("timeStamp", "");
        return new JSONObject().put("ID", a.id).put("LOGIN_ACCOUNT", name)
                .put("GAME_TOKEN", md5hex(a.id + ":" + ts)).put("TIMESTAMP", ts);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", 0).put("msg", msg);
    }

    private static String md5hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

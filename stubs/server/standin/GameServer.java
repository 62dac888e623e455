/*
 * Stand-in for the game's backend server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 at a free port that speaks the SDK's wire protocol. It decrypts the form field "data"
 * with the project's WireCipher, checks "sign" (MD5 of the sorted query string and the app key),
 * and answers each GameService path with WireCipher-encrypted JSON {code, msg, data}, code 0 meaning
 * accepted, from what it was sent and what it keeps in memory: users, sessions, bindings, roles,
 * orders, purchases, heartbeats and crash logs.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valmelor.oversea.games.internal.http.WireCipher;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameServer {

    /** A request as the server read it: path, form field names, User-Agent, decrypted fields. */
    public static final class Received {
        public final String path;
        public final Set<String> form;
        public final String userAgent;
        public final Map<String, String> fields;

        Received(String path, Set<String> form, String userAgent, Map<String, String> fields) {
            this.path = path;
            this.form = form;
            this.userAgent = userAgent;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private static final class User {
        final String id;
        boolean bound;
        boolean played;

        User(String id) {
            this.id = id;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    /** What the server keeps: roles by role id, heartbeat seconds by user, crash logs. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    public final Map<String, Integer> playedSeconds = new ConcurrentHashMap<>();
    public final List<String> crashLogs = new CopyOnWriteArrayList<>();

    private final String appKey;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final AtomicInteger nextId = new AtomicInteger(10000);
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> userByLogin = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> openOrders = new HashMap<>();
    private final Set<String> refuseNext = ConcurrentHashMap.newKeySet();

    public GameServer(String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The next call to this path is refused, as a failing server would. */
    public void refuseNext(String path) {
        refuseNext.add(path);
    }

    /** The requests received at this path, oldest first. */
    public List<Received> at(String path) {
        List<Received> list = new CopyOnWriteArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object[] answer;
        try {
            String query = WireCipher.aesDecrypt(form.getOrDefault("data", ""));
            Map<String, String> fields = parse(query);
            received.add(new Received(path, form.keySet(), exchange.getRequestHeaders().getFirst("User-Agent"), fields));
            answer = !sign(query).equals(fields.get("sign")) ? new Object[]{1, "Bad sign.", null}
                    : refuseNext.remove(path) ? new Object[]{500, "Server busy.", null}
                    : answer(path, fields);
        } catch (IllegalArgumentException e) {
            answer = new Object[]{1, "Bad request.", null};
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", answer[0]);
        body.put("msg", answer[1]);
        body.put("data", answer[2]);
        byte[] bytes = WireCipher.aesEncrypt(gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits "k=v&k=v" and URL-decodes each part. */
    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The sign the client must have sent: over every field but "sign", as sent, in key order. */
    private String sign(String query) {
        Map<String, String> raw = new TreeMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            raw.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
        }
        raw.remove("sign");
        StringBuilder text = new StringBuilder();
        raw.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Object[] answer(String path, Map<String, String> f) {
        User user = sessions.containsKey(f.get("sessionid")) && sessions.get(f.get("sessionid")).equals(f.get("userid"))
                ? users.get(f.get("userid")) : null;
        switch (path) {
            case "/Auth/firstLogin":
                return login(userByLogin.computeIfAbsent("guest:" + f.get("android_id"), k -> newUser()), false);
            case "/Auth/third_login":
                return login(userByLogin.computeIfAbsent(f.get("source_name") + ":" + f.get("unionid"), k -> newUser()), true);
            case "/Auth/activate":
                return new Object[]{0, "ok", null};
            case "/Auth/crash":
                crashLogs.add(f.get("crash_log"));
                return new Object[]{0, "ok", null};
            default:
                break;
        }
        if (user == null) {
            return new Object[]{1001, "Session expired, please sign in again.", null};
        }
        switch (path) {
            case "/Auth/checkLogin":
                return login(user, false);
            case "/Index/bindThirdAccount": {
                String social = f.get("source_name") + ":" + f.get("unionid");
                User owner = userByLogin.get(social);
                if (owner != null && owner != user) {
                    return new Object[]{2001, "This account is bound to another user.", null};
                }
                userByLogin.put(social, user);
                user.bound = true;
                return new Object[]{0, "ok", null};
            }
            case "/Index/updateGameRoleV2":
                roles.put(f.get("roleid"), f);
                return new Object[]{0, "ok", null};
            case "/Heartbeat/health":
                playedSeconds.merge(user.id, Integer.parseInt(f.get("duration")), Integer::sum);
                return new Object[]{0, "ok", new HashMap<>()};
            case "/Index/placeOrder": {
                String transactionId = "T" + nextId.incrementAndGet();
                openOrders.put(transactionId, user.id);
                Map<String, String> order = new HashMap<>();
                order.put("productId", f.get("good_id"));
                order.put("transactionId", transactionId);
                return new Object[]{0, "ok", order};
            }
            case "/Purchase/google_verify_v2":
            case "/Purchase/google_sub_v2": {
                String json = new String(Base64.getMimeDecoder().decode(f.get("OriginalJson")), StandardCharsets.UTF_8);
                JsonObject purchase = JsonParser.parseString(json).getAsJsonObject();
                String transactionId = purchase.has("obfuscatedProfileId")
                        ? purchase.get("obfuscatedProfileId").getAsString() : null;
                if (transactionId == null || openOrders.remove(transactionId) == null) {
                    return new Object[]{3001, "No open order for this purchase.", null};
                }
                return new Object[]{0, "ok", null};
            }
            default:
                return new Object[]{404, "Unknown path " + path, null};
        }
    }

    private User newUser() {
        User user = new User(String.valueOf(nextId.incrementAndGet()));
        users.put(user.id, user);
        return user;
    }

    private Object[] login(User user, boolean bound) {
        user.bound |= bound;
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user.id);
        Map<String, Object> data = new HashMap<>();
        data.put("userId", user.id);
        data.put("sessionId", sessionId);
        data.put("bound", user.bound);
        data.put("firstPlayGame", !user.played);
        user.played = true;
        return new Object[]{0, "ok", data};
    }
}

package apiserver;

/*
 * A stand-in for the app's API server, which can't be had here. It keeps an in-memory store, seeded from
 * seed.json on the class path (a fresh copy on every start), and answers every call of
 * com.fenvalin.movies.network.ApiEndPoint from that store and the request.
 *
 * Use: ApiServer s = ApiServer.start(8089); ... s.store ...; s.stop();
 * or run main (port args[0], default 8089).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    /** Everything the server knows. Records are Gson JsonObjects shaped as in seed.json. */
    public static class Store {
        public String clientId;
        public final Map<String, JsonObject> users = new LinkedHashMap<>();   // by id; has password and token
        public final Map<String, JsonObject> videos = new LinkedHashMap<>();  // by id; "views" is the view count
        public final Map<String, JsonObject> plans = new LinkedHashMap<>();   // by id
        public final List<JsonObject> categories = new ArrayList<>();         // {categoryName, boxType, videoIds}
        public final List<String> banners = new ArrayList<>();                // video ids
        public final List<JsonObject> gateways = new ArrayList<>();           // {id, name, active}
        public final List<JsonObject> wishlist = new ArrayList<>();           // {id, userId, videoId}
        public final List<JsonObject> resumes = new ArrayList<>();            // {id, userId, videoId, lastTime}, oldest first
        public final List<JsonObject> contacts = new ArrayList<>();           // {userId, email, query}
        public final List<JsonObject> failedPayments = new ArrayList<>();     // {userId, planId, gateway, transactionId, reason}
        public final List<JsonObject> subscriptions = new ArrayList<>();      // {userId, planId, gateway, transactionId, expireDate}
        int nextWish = 1, nextResume = 1;

        /** The view count of a video. */
        public int views(String videoId) {
            return videos.get(videoId).get("views").getAsInt();
        }
    }

    /** An error answer: HTTP code and {"message": ...}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Action {
        JsonElement run(String[] params, JsonObject body);
    }

    record Route(String method, String[] pattern, Action action) {
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(Store store, HttpServer server) {
        this.store = store;
        this.server = server;
        addRoutes();
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(load(), HttpServer.create(new InetSocketAddress("localhost", port), 0));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The port actually bound (useful after start(0)). */
    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("API server stand-in on http://localhost:" + port + "/ (Ctrl-C stops it)");
        Thread.currentThread().join(); // serve until stopped
    }

    static Store load() throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            JsonObject seed = new JsonParser().parse(r).getAsJsonObject();
            Store s = new Store();
            s.clientId = seed.get("clientId").getAsString();
            for (JsonElement e : seed.getAsJsonArray("users")) s.users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("videos")) s.videos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("plans")) s.plans.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("categories")) s.categories.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("gateways")) s.gateways.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("banners")) s.banners.add(e.getAsString());
            return s;
        }
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            // split the raw path so an encoded '/' (%2F) stays inside its segment; keep '+' as '+'
            String[] raw = ex.getRequestURI().getRawPath().split("/");
            List<String> seg = new ArrayList<>();
            for (int i = 1; i < raw.length; i++) seg.add(URLDecoder.decode(raw[i].replace("+", "%2B"), UTF_8));
            String path = String.join("/", seg);
            if (path.equals("api/user/register") || path.equals("api/user/login")) {
                if (!store.clientId.equals(ex.getRequestHeaders().getFirst("ClientId"))) throw new Fail(401, "Unauthorized");
            } else if (userByToken(ex.getRequestHeaders().getFirst("Authorization")) == null) {
                throw new Fail(401, "Unauthorized");
            }
            out = route(ex.getRequestMethod(), seg, readBody(ex));
        } catch (Fail f) {
            code = f.code;
            out = msg(f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = msg(e.toString());
        }
        byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        if (text.isBlank()) return new JsonObject();
        if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
            JsonObject form = new JsonObject();
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                form.addProperty(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            return form;
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonObject()) throw new Fail(400, "Body must be a JSON object");
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Fail(400, "Body is not valid JSON");
        }
    }

    private void on(String method, String pattern, Action action) {
        routes.add(new Route(method, pattern.split("/"), action));
    }

    private JsonElement route(String method, List<String> seg, JsonObject body) {
        for (Route r : routes) {
            if (!r.method.equals(method) || r.pattern.length != seg.size()) continue;
            List<String> params = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < seg.size() && ok; i++) {
                if (r.pattern[i].equals("*")) params.add(seg.get(i));
                else ok = r.pattern[i].equals(seg.get(i));
            }
            if (ok) return r.action.run(params.toArray(new String[0]), body);
        }
        throw new Fail(404, "Not found");
    }

    // ---- endpoints ----

    private void addRoutes() {
        on("POST", "api/user/register", (p, b) -> register(b));
        on("POST", "api/user/login", (p, b) -> login(b));
        on("PATCH", "api/user/updateAge/*/*", (p, b) -> {
            JsonObject u = user(p[0]);
            try {
                u.addProperty("age", Integer.parseInt(p[1]));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Age must be a number");
            }
            return msgUser("Age limit updated", u);
        });
        on("PATCH", "api/user/changePassword/*", (p, b) -> {
            JsonObject u = user(p[0]);
            if (!str(u, "password").equals(str(b, "oldPassword"))) throw new Fail(400, "Current password is wrong");
            u.addProperty("password", str(b, "newPassword"));
            return msgUser("Password changed successfully", u);
        });
        on("GET", "api/user/details/*", (p, b) -> obj("user", userJson(user(p[0]))));
        on("GET", "api/video/getDashboard/*", (p, b) -> dashboard(user(p[0])));
        on("GET", "api/video/getSearch", (p, b) -> videos(v -> !isUpcoming(v)));
        on("GET", "api/video/getUpcoming", (p, b) -> videos(ApiServer::isUpcoming));
        on("GET", "api/video/getByType/*", (p, b) -> byType(p[0]));
        on("GET", "api/video/getByLanguage/*", (p, b) ->
                videos(v -> p[0].equalsIgnoreCase(str(v, "language")) && !isUpcoming(v)));
        on("GET", "api/video/details/*/*", (p, b) -> {
            JsonObject v = video(p[0]);
            JsonObject out = obj("user", userJson(user(p[1])));
            out.add("video", videoJson(v));
            return out;
        });
        on("POST", "api/contact/add/*/*/*", (p, b) -> {
            user(p[0]);
            JsonObject c = new JsonObject();
            c.addProperty("userId", p[0]);
            c.addProperty("email", p[1]);
            c.addProperty("query", p[2]);
            store.contacts.add(c);
            return msg("Thank you, we received your query");
        });
        on("GET", "api/plan/getAll/*", (p, b) -> {
            JsonObject u = user(p[0]);
            JsonArray plans = new JsonArray();
            for (JsonObject plan : store.plans.values()) plans.add(plan.deepCopy());
            JsonObject out = obj("plans", plans);
            out.add("user", userJson(u));
            return out;
        });
        on("GET", "api/plan/detail/*", (p, b) -> obj("plan", plan(p[0]).deepCopy()));
        on("GET", "api/subscription/getAll/paymentGateway", (p, b) -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : store.gateways) {
                if (!g.get("active").getAsBoolean()) continue;
                out.add(copy(g, "id", "name"));
            }
            return out;
        });
        on("POST", "api/subscription/payment/addFailedData", (p, b) -> {
            user(str(b, "userId"));
            plan(str(b, "planId"));
            store.failedPayments.add(copy(b, "userId", "planId", "gateway", "transactionId", "reason"));
            return msg("Payment failure recorded");
        });
        on("GET", "api/video/addView/*", (p, b) -> {
            JsonObject v = video(p[0]);
            int views = v.get("views").getAsInt() + 1;
            v.addProperty("views", views);
            JsonObject out = msg("View added");
            out.addProperty("views", views);
            return out;
        });
        on("POST", "api/userWithVideo/addWishlist/*/*", (p, b) -> {
            video(p[0]);
            user(p[1]);
            if (find(store.wishlist, p[1], p[0]) == null) {
                JsonObject w = new JsonObject();
                w.addProperty("id", "w" + store.nextWish++);
                w.addProperty("userId", p[1]);
                w.addProperty("videoId", p[0]);
                store.wishlist.add(w);
            }
            return msg("Added to wishlist");
        });
        on("POST", "api/userWithVideo/addUpdateResume", (p, b) -> {
            String userId = str(b, "userId"), videoId = str(b, "videoId");
            user(userId);
            video(videoId);
            JsonObject r = find(store.resumes, userId, videoId);
            if (r == null) {
                r = new JsonObject();
                r.addProperty("id", "r" + store.nextResume++);
                r.addProperty("userId", userId);
                r.addProperty("videoId", videoId);
            }
            r.addProperty("lastTime", str(b, "lastTime"));
            store.resumes.remove(r);
            store.resumes.add(r);   // the newest is last
            return msg("Resume saved");
        });
        on("DELETE", "api/userWithVideo/deleteResume/*", (p, b) -> {
            store.resumes.remove(entry(store.resumes, p[0]));
            return msg("Removed from continue watching");
        });
        on("DELETE", "api/userWithVideo/deleteWishlist/*", (p, b) -> {
            store.wishlist.remove(entry(store.wishlist, p[0]));
            return msg("Removed from wishlist");
        });
        on("GET", "api/userWithVideo/getAllWishlist/*", (p, b) -> {
            user(p[0]);
            JsonArray out = new JsonArray();
            for (JsonObject w : store.wishlist) if (p[0].equals(str(w, "userId"))) out.add(entryJson(w));
            return obj("wishlist", out);
        });
        on("POST", "api/subscription/add", (p, b) -> {
            JsonObject u = user(str(b, "userId")), plan = plan(str(b, "planId"));
            JsonObject info = new JsonObject();
            info.addProperty("amount", str(plan, "amount"));
            info.addProperty("planName", str(plan, "name"));
            String expire = LocalDate.now().plusDays(plan.get("days").getAsInt()).toString();
            u.add("paymentInfo", info);
            u.addProperty("subscribeExpireDate", expire);
            JsonObject s = copy(b, "userId", "planId", "gateway", "transactionId");
            s.addProperty("expireDate", expire);
            store.subscriptions.add(s);
            return msgUser("Subscribed successfully", u);
        });
    }

    private JsonElement register(JsonObject b) {
        String name = str(b, "fullName"), mobile = str(b, "mobileNumber"), password = str(b, "password");
        if (blank(name) || blank(mobile) || blank(password))
            throw new Fail(400, "fullName, mobileNumber and password are required");
        if (userByMobile(mobile) != null) throw new Fail(409, "Mobile number already registered");
        int n = store.users.size() + 1;
        while (store.users.containsKey("u" + n)) n++;
        JsonObject u = new JsonObject();
        u.addProperty("id", "u" + n);
        u.addProperty("fullName", name);
        u.addProperty("mobileNumber", mobile);
        u.addProperty("password", password);
        u.addProperty("countryCode", str(b, "countryCode"));
        u.addProperty("role", blank(str(b, "role")) ? "USER" : str(b, "role"));
        u.addProperty("age", 18);
        u.addProperty("token", UUID.randomUUID().toString());
        if (b.get("device") != null && b.get("device").isJsonObject()) u.add("device", b.get("device").deepCopy());
        u.add("paymentInfo", JsonNull.INSTANCE);
        u.add("subscribeExpireDate", JsonNull.INSTANCE);
        store.users.put("u" + n, u);
        return loginReply("Registered successfully", u);
    }

    private JsonElement login(JsonObject b) {
        JsonObject u = userByMobile(str(b, "mobileNumber"));
        if (u == null) throw new Fail(404, "User not found");
        if (!str(u, "password").equals(str(b, "password"))) throw new Fail(401, "Wrong password");
        u.addProperty("token", UUID.randomUUID().toString());
        return loginReply("Login successfully", u);
    }

    private JsonElement dashboard(JsonObject u) {
        JsonArray banners = new JsonArray(), resumes = new JsonArray(), categories = new JsonArray();
        for (String id : store.banners) banners.add(videoJson(video(id)));
        for (int i = store.resumes.size() - 1; i >= 0; i--) {
            JsonObject r = store.resumes.get(i);
            if (str(u, "id").equals(str(r, "userId"))) resumes.add(entryJson(r));
        }
        for (JsonObject c : store.categories) {
            JsonObject cat = copy(c, "categoryName", "boxType");
            JsonArray videos = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("videoIds")) videos.add(videoJson(video(id.getAsString())));
            cat.add("videos", videos);
            categories.add(cat);
        }
        JsonObject out = obj("banners", banners);
        out.add("resumes", resumes);
        out.add("categories", categories);
        return out;
    }

    private JsonElement byType(String type) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject v : store.videos.values()) if (type.equalsIgnoreCase(str(v, "videoType"))) ids.add(str(v, "id"));
        for (JsonObject c : store.categories) {
            if (!type.equalsIgnoreCase(str(c, "boxType"))) continue;
            for (JsonElement id : c.getAsJsonArray("videoIds")) ids.add(id.getAsString());
        }
        JsonArray out = new JsonArray();
        for (String id : ids) out.add(videoJson(video(id)));
        return obj("videos", out);
    }

    // ---- store look-ups and JSON shapes ----

    private JsonObject user(String id) {
        JsonObject u = id == null ? null : store.users.get(id);
        if (u == null) throw new Fail(404, "User not found");
        return u;
    }

    private JsonObject video(String id) {
        JsonObject v = id == null ? null : store.videos.get(id);
        if (v == null) throw new Fail(404, "Video not found");
        return v;
    }

    private JsonObject plan(String id) {
        JsonObject p = id == null ? null : store.plans.get(id);
        if (p == null) throw new Fail(404, "Plan not found");
        return p;
    }

    private static JsonObject entry(List<JsonObject> list, String id) {
        for (JsonObject e : list) if (id.equals(str(e, "id"))) return e;
        throw new Fail(404, "Entry not found");
    }

    private static JsonObject find(List<JsonObject> list, String userId, String videoId) {
        for (JsonObject e : list)
            if (userId.equals(str(e, "userId")) && videoId.equals(str(e, "videoId"))) return e;
        return null;
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : store.users.values()) if (mobile != null && mobile.equals(str(u, "mobileNumber"))) return u;
        return null;
    }

    private JsonObject userByToken(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring("Bearer ".length());
        for (JsonObject u : store.users.values()) if (token.equals(str(u, "token"))) return u;
        return null;
    }

    private static boolean isUpcoming(JsonObject v) {
        return "UPCOMING".equalsIgnoreCase(str(v, "videoType"));
    }

    private JsonObject videos(Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonObject v : store.videos.values()) if (filter.test(v)) out.add(videoJson(v));
        return obj("videos", out);
    }

    /** The stored user without password and token; paymentInfo and subscribeExpireDate always present. */
    static JsonObject userJson(JsonObject u) {
        JsonObject j = u.deepCopy();
        j.remove("password");
        j.remove("token");
        for (String k : Arrays.asList("paymentInfo", "subscribeExpireDate")) if (!j.has(k)) j.add(k, JsonNull.INSTANCE);
        return j;
    }

    /** The stored video plus "genreNames", e.g. "Drama, Family". */
    static JsonObject videoJson(JsonObject v) {
        JsonObject j = v.deepCopy();
        List<String> names = new ArrayList<>();
        if (v.has("genres")) for (JsonElement g : v.getAsJsonArray("genres")) names.add(str(g.getAsJsonObject(), "name"));
        j.addProperty("genreNames", String.join(", ", names));
        return j;
    }

    /** A wishlist item or resume with its video's title and landscape thumb. */
    private JsonObject entryJson(JsonObject e) {
        JsonObject v = video(str(e, "videoId"));
        JsonObject j = copy(e, "id", "videoId");
        j.addProperty("title", str(v, "title"));
        j.addProperty("landscapeThumb", str(v, "landscapeThumb"));
        if (e.has("lastTime")) j.add("lastTime", e.get("lastTime"));
        return j;
    }

    private static JsonObject loginReply(String message, JsonObject u) {
        JsonObject out = msg(message);
        out.addProperty("token", str(u, "token"));
        out.add("user", userJson(u));
        return out;
    }

    private static JsonObject msgUser(String message, JsonObject u) {
        JsonObject out = msg(message);
        out.add("user", userJson(u));
        return out;
    }

    private static JsonObject msg(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** A new object with the given keys of o (JSON null where missing). */
    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) j.add(k, o.has(k) ? o.get(k).deepCopy() : JsonNull.INSTANCE);
        return j;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }
}

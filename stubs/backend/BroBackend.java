/*
 * Stand-in for the app's REST backend (the server behind ApiManager's and RetrofitFactory's base URLs).
 * A small in-memory HTTP server on localhost that does the work itself: accounts with their X_BRO_TOKEN
 * header, profiles and the wait list. Error bodies and codes are the ones the client parses
 * ({"errors":{"code":..,"message":..}}). Started by the README's start command and by the tests.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BroBackend {

    /** Wait-list states as the client reads them: 0 waiting, 1 approved, 2 declined. */
    public static final int QUEUE_WAITING = 0, QUEUE_APPROVED = 1, QUEUE_DECLINED = 2;

    static final int ERROR_BAD_TOKEN = 200101, ERROR_EMPTY_TOKEN = 200102, ERROR_VALIDATION = 400,
            ERROR_USER_BLOCKED = 100102;

    interface Endpoint {
        Object handle(Account account, Map<String, String> form, HttpExchange exchange) throws ApiError;
    }

    static class ApiError extends Exception {
        final int http, code;
        JsonObject error;

        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    /** One account: its session token, the profile as the client parses it, and its wait-list entry. */
    public static class Account {
        public final long id;
        public final JsonObject profile = new JsonObject();
        String token, facebookToken, pushToken;
        int queueStatus = QUEUE_WAITING, invitedFriends, adsWatched;
        String declineReason;
        /** Blocked by the service's staff: its calls and logins answer ERROR_USER_BLOCKED. */
        boolean banned;
        /** Ids of other accounts this one favourited, blocked, fist-bumped, or has as Facebook friends. */
        public final Set<Long> favorites = new HashSet<>(), blocked = new HashSet<>(), bumped = new HashSet<>(),
                facebookFriends = new HashSet<>();
        /** Facebook pages this account likes: page id to page name. */
        public final Map<Long, String> facebookLikes = new HashMap<>();
        /** Ids of the accounts this one matched with (both liked), newest last; matches not seen yet. */
        public final Set<Long> matches = new LinkedHashSet<>();
        public int matchBadge;
        /** Other accounts this one liked or passed on (daily bros), and bromanced: id to when (ms). */
        public final Set<Long> liked = new HashSet<>(), passed = new HashSet<>();
        public final Map<Long, Long> bromanced = new HashMap<>();
        /** Reports other users sent about this account: reporter, reason, content, picture (bytes). */
        public final List<Map<String, String>> reports = new ArrayList<>();

        Account(long id) {
            this.id = id;
            profile.addProperty("id", id);
            profile.addProperty("username", "");
            profile.addProperty("is_new", true);
            profile.addProperty("is_disabled", false);
            profile.addProperty("is_premium", false);
            profile.add("usersPictures", new com.google.gson.JsonArray());
            profile.addProperty("sort_type", 1);
            profile.addProperty("filter_distance", 50);
        }

        /** Premium ends at premium_expire (UTC): from then on the account reads as not premium. */
        boolean isPremium() {
            JsonElement expire = profile.get("premium_expire");
            if (expire != null && expire.getAsString().compareTo(FeedEndpoints.utc(System.currentTimeMillis())) <= 0)
                profile.addProperty("is_premium", false);
            return profile.get("is_premium").getAsBoolean();
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** Phone secrets that users/login-by-kit-code issued, to the verified number registerkituser signs up. */
    final Map<String, String> phoneSecrets = new HashMap<>();
    private long nextId = 1;

    private BroBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::serve);
        registerAccountEndpoints();
        ProfileEndpoints.register(this);
        ListEndpoints.register(this);
        RegistrationEndpoints.register(this);
        FeedEndpoints.register(this);
        ChatEndpoints.register(this);
        AuthEndpoints.register(this);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
    public static BroBackend start(int port) throws IOException {
        BroBackend backend = new BroBackend(port);
        backend.server.start();
        return backend;
    }

    /** The base URL the app's setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** What the service's staff does from its back office: approve or decline a bro in the wait list. */
    public synchronized void approve(long userId) {
        accounts.get(userId).queueStatus = QUEUE_APPROVED;
    }

    public synchronized void decline(long userId, String reason) {
        Account account = accounts.get(userId);
        account.queueStatus = QUEUE_DECLINED;
        account.declineReason = reason;
    }

    /** Back office: another user, signed up and approved, with this user name. */
    public synchronized Account addUser(String username) {
        Account account = newAccount();
        account.queueStatus = QUEUE_APPROVED;
        account.profile.addProperty("username", username);
        account.profile.addProperty("is_new", false);
        return account;
    }

    /** Back office: another user, as addUser, born on that day (yyyy-MM-dd) and last seen at that place. */
    public synchronized Account addBro(String username, String birthday, double latitude, double longitude) {
        Account account = addUser(username);
        account.profile.addProperty("birthday", birthday);
        account.profile.addProperty("latitude", latitude);
        account.profile.addProperty("longitude", longitude);
        return account;
    }

    /** Back office: block an account (the user is told so and logged out on the next call). */
    public synchronized void ban(long userId) {
        accounts.get(userId).banned = true;
    }

    public synchronized Account account(long userId) {
        return accounts.get(userId);
    }

    /** The FCM token the account's device last sent (POST pushtoken), or null. */
    public synchronized String pushToken(long userId) {
        return accounts.get(userId).pushToken;
    }

    /** Serves what is not an API call (e.g. stored pictures) under a path of its own beside /api/. */
    void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    void endpoint(String path, boolean needsToken, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, !needsToken);
    }

    private void registerAccountEndpoints() {
        endpoint("login", false, (account, form, exchange) -> logIn(require(form, "facebook_token"), null, exchange));
        endpoint("users/connect-facebook", true,
                (account, form, exchange) -> logIn(require(form, "facebook_token"), account, exchange));
        endpoint("logout", true, (account, form, exchange) -> {
            account.token = null;
            return new JsonObject();
        });
        endpoint("account", true, (account, form, exchange) -> account.profile);
        endpoint("pushtoken", true, (account, form, exchange) -> {
            account.pushToken = require(form, "push_token");
            return true;
        });
        endpoint("queue", true, (account, form, exchange) -> {
            JsonObject status = new JsonObject();
            status.addProperty("id", String.valueOf(account.id));
            status.addProperty("user_id", String.valueOf(account.id));
            status.addProperty("status", account.queueStatus);
            status.addProperty("friends", String.valueOf(account.invitedFriends));
            status.addProperty("ads", String.valueOf(account.adsWatched));
            status.addProperty("reason", account.declineReason);
            status.addProperty("reason_text", account.declineReason);
            return status;
        });
        endpoint("queue/get-place", true, (account, form, exchange) -> {
            int place = 0;
            for (Account other : accounts.values()) {
                if (other.queueStatus == QUEUE_WAITING && other.id <= account.id) place++;
            }
            return place;
        });
        endpoint("queue/invited", true, (account, form, exchange) -> {
            Account sender = accounts.get(Long.parseLong(require(form, "ref_id")));
            if (sender == null) throw new ApiError(404, ERROR_VALIDATION, "Unknown user");
            sender.invitedFriends++;
            return true;
        });
        endpoint("queue/see-ad", true, (account, form, exchange) -> ++account.adsWatched);
        endpoint("users/disable", true, (account, form, exchange) -> setDisabled(account, true));
        endpoint("users/enable", true, (account, form, exchange) -> setDisabled(account, false));
        endpoint("delete", true, (account, form, exchange) -> {
            accounts.remove(account.id);
            return true;
        });
    }

    private static boolean setDisabled(Account account, boolean disabled) {
        account.profile.addProperty("is_disabled", disabled);
        return true;
    }

    /** Logs a Facebook token in; the first use of a token creates the account. */
    private Object logIn(String facebookToken, Account current, HttpExchange exchange) throws ApiError {
        Account account = current;
        if (account == null) {
            for (Account known : accounts.values()) {
                if (facebookToken.equals(known.facebookToken)) account = known;
            }
        }
        if (account == null) account = newAccount();
        if (account.banned) throw new ApiError(403, ERROR_USER_BLOCKED, "User is blocked");
        account.facebookToken = facebookToken;
        return startSession(account, exchange);
    }

    Account newAccount() {
        Account account = new Account(nextId++);
        accounts.put(account.id, account);
        return account;
    }

    JsonObject startSession(Account account, HttpExchange exchange) {
        account.token = UUID.randomUUID().toString();
        exchange.getResponseHeaders().add("X_bro_token", account.token);
        account.isPremium();
        return account.profile;
    }

    static String require(Map<String, String> form, String key) throws ApiError {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new ApiError(422, ERROR_VALIDATION, key + " is required");
        }
        return value;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        int http = 200;
        JsonObject body = new JsonObject();
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) throw new ApiError(404, 404, "Not found: " + path);
            Account account = null;
            if (!open.get(path)) {
                String token = exchange.getRequestHeaders().getFirst("X_BRO_TOKEN");
                if (token == null || token.isEmpty()) throw new ApiError(401, ERROR_EMPTY_TOKEN, "Empty token");
                for (Account known : accounts.values()) {
                    if (token.equals(known.token)) account = known;
                }
                if (account == null) throw new ApiError(401, ERROR_BAD_TOKEN, "Bad token");
                if (account.banned) throw new ApiError(403, ERROR_USER_BLOCKED, "User is blocked");
                account.isPremium(); // an expired premium reads as such in every answer, the profile too
            }
            Object result = endpoint.handle(account, readForm(exchange), exchange);
            body.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        } catch (ApiError error) {
            http = error.http;
            JsonObject errors = new JsonObject();
            errors.addProperty("code", error.code);
            errors.addProperty("message", error.getMessage());
            if (error.error != null) errors.add("error", error.error);
            body.add("errors", errors);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(http, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's url-encoded form fields (and query parameters). */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(type, raw, form);
            body = null;
        }
        for (String source : new String[]{query, body}) {
            if (source == null || source.isEmpty()) continue;
            for (String pair : source.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    /**
     * The parts of a multipart/form-data body: a text part as its text, a file part (one with a
     * filename) as its bytes in ISO-8859-1 text, one char a byte: getBytes(ISO_8859_1) gives them back.
     */
    private static void readMultipart(String type, byte[] raw, Map<String, String> form) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher headers = name.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (!headers.find()) continue;
            // The part's content ends with the CRLF before the next boundary.
            String content = part.substring(headersEnd + 4, part.length() - 2);
            form.put(headers.group(1), part.substring(0, headersEnd).contains("filename=") ? content
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}

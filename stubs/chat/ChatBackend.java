/*
 * Stand-in for the chat SDK's backend (the REST service com.beldetro.pro.core.ApiConnection calls; its
 * Javadoc lists the endpoints). An in-memory JDK HttpServer on localhost that keeps users, sessions,
 * messages, receipts and blocks. Users are made by the app's backend through POST users (header apiKey =
 * the app's auth key). Each login makes sure the user has an account on the local prosody (in-band
 * registration: local part = uid in lower case, password "secret"); each message is delivered to its
 * receiver over prosody as a chat message whose body is the message JSON, sent from this backend's own
 * XMPP account. Prosody: stubs/chat/start-prosody.sh; its certificate is trusted through the system
 * property beldetro.xmpp.cafile, as in the app. A media message comes as a multipart form ("message" JSON
 * and "file"); the file is kept in memory and served, without headers, at the attachment's url
 * (files/<n>/<name> under the base URL).
 */
package chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.util.XmppStringUtils;

import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ChatBackend {

    /** Where prosody listens (stubs/chat/prosody.cfg.lua). */
    public static final String XMPP_HOST = "localhost";
    public static final int XMPP_PORT = 5322;
    static final String SECRET = "secret";
    private static final String SERVICE_ACCOUNT = "chat-backend";

    static class ApiError extends Exception {
        final int http;
        final String code;

        ApiError(int http, String code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final String appId, authKey;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> pushTokens = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** uid + " " + conversationId: the last message id the user deleted the conversation at. */
    private final Map<String, Integer> deletedUpTo = new HashMap<>();
    private XMPPTCPConnection service;
    private final List<Upload> files = new ArrayList<>();

    /** An uploaded file: its name, MIME type and bytes. */
    static class Upload {
        String name, type;
        byte[] bytes;
    }

    private ChatBackend(int port, String appId, String authKey) throws IOException {
        this.appId = appId;
        this.authKey = authKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", this::serve);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) for the app with this id and auth key. */
    public static ChatBackend start(int port, String appId, String authKey) throws IOException {
        ChatBackend backend = new ChatBackend(port, appId, authKey);
        backend.server.start();
        return backend;
    }

    /** The SDK's beldetro.api.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    private JsonElement handle(String method, String[] path, Map<String, String> query, JsonObject body, Upload upload, HttpExchange exchange)
            throws Exception {
        if (!appId.equals(exchange.getRequestHeaders().getFirst("appId")))
            throw new ApiError(401, "ERR_APP_ID_INVALID", "Unknown appId");
        String route = method + " " + path[0] + (path.length > 2 ? "/*/" + path[2] : path.length > 1 ? "/*" : "");
        switch (route) {
            case "GET settings":
                JsonObject settings = new JsonObject();
                settings.addProperty("chatHost", XMPP_HOST);
                settings.addProperty("jidHost", XMPP_HOST);
                settings.addProperty("chatWSPort", String.valueOf(XMPP_PORT));
                settings.addProperty("mode", "DEFAULT");
                settings.addProperty("pollingInterval", 5000);
                return settings;
            case "POST users":
                if (!authKey.equals(exchange.getRequestHeaders().getFirst("apiKey")))
                    throw new ApiError(401, "ERR_API_KEY_INVALID", "Wrong apiKey");
                return addUser(string(body, "uid"), optional(body, "name"), optional(body, "avatar"));
            case "POST login":
                return logIn(string(body, "uid"), string(body, "authKey"));
        }
        String token = exchange.getRequestHeaders().getFirst("authToken");
        String me = token != null ? sessions.get(token) : null;
        if (me == null)
            throw new ApiError(401, "ERR_AUTH_TOKEN_NOT_FOUND", "Not logged in");
        switch (route) {
            case "POST logout":
                sessions.remove(token);
                return new JsonObject();
            case "POST tokens":
                pushTokens.put(me, string(body, "fcmToken"));
                return new JsonObject();
            case "GET users/*":
                return userFor(me, path[1]);
            case "POST messages":
                return send(me, body, upload);
            case "PUT messages/*":
                JsonObject edited = ownMessage(me, path[1]);
                edited.add("data", body.getAsJsonObject("data"));
                edited.addProperty("editedAt", now());
                deliver(edited);
                return edited;
            case "DELETE messages/*":
                JsonObject deleted = ownMessage(me, path[1]);
                deleted.addProperty("deletedAt", now());
                deliver(deleted);
                return deleted;
            case "POST messages/*/read":
                JsonObject read = message(path[1]);
                if (!me.equals(read.get("receiver").getAsString()))
                    throw new ApiError(403, "ERR_NOT_RECEIVER", "Only the receiver reads a message");
                // Read up to and including this message: every earlier one to me in its conversation.
                for (JsonObject earlier : messages) {
                    if (earlier.get("id").getAsInt() > read.get("id").getAsInt() || !me.equals(earlier.get("receiver").getAsString())
                            || !earlier.get("conversationId").equals(read.get("conversationId"))) continue;
                    if (earlier.get("deliveredAt").getAsLong() == 0) earlier.addProperty("deliveredAt", now());
                    if (earlier.get("readAt").getAsLong() == 0) earlier.addProperty("readAt", now());
                }
                return new JsonObject();
            case "GET messages":
                return messages(me, query);
            case "GET conversations":
                return conversations(me, Integer.parseInt(query.getOrDefault("limit", "30")), Integer.parseInt(query.getOrDefault("page", "1")));
            case "DELETE conversations/*":
                deletedUpTo.put(me + " " + conversationId(me, path[1]), messages.size());
                return new JsonObject();
            case "POST blockedusers":
            case "DELETE blockedusers":
                JsonObject result = new JsonObject();
                Set<String> mine = blocked.computeIfAbsent(me, k -> new HashSet<>());
                for (JsonElement uid : body.getAsJsonArray("blockedUids")) {
                    if (method.equals("POST")) mine.add(uid.getAsString());
                    else mine.remove(uid.getAsString());
                    result.addProperty(uid.getAsString(), "success");
                }
                return result;
        }
        throw new ApiError(404, "ERR_NOT_FOUND", "No such endpoint: " + method + " " + String.join("/", path));
    }

    /** The FCM token the user's device last registered (POST tokens), or null. */
    public synchronized String pushToken(String uid) {
        return pushTokens.get(uid);
    }

    /** Makes (or remakes) a chat user, as the app's backend does through POST users. */
    public synchronized JsonObject addUser(String uid, String name, String avatar) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("name", name);
        user.addProperty("avatar", avatar);
        user.addProperty("status", "offline");
        user.addProperty("lastActiveAt", 0);
        users.put(uid, user);
        return user;
    }

    private JsonObject logIn(String uid, String key) throws Exception {
        if (!authKey.equals(key))
            throw new ApiError(401, "ERR_AUTH_KEY_INVALID", "Wrong authKey");
        JsonObject user = users.get(uid);
        if (user == null)
            throw new ApiError(404, "ERR_UID_NOT_FOUND", "No user " + uid);
        String identity = identity(uid);
        register(identity);
        String token = UUID.randomUUID().toString();
        sessions.put(token, uid);
        user.addProperty("lastActiveAt", now());
        JsonObject login = new JsonObject();
        login.add("user", user);
        login.addProperty("authToken", token);
        login.addProperty("identity", identity);
        login.addProperty("secret", SECRET);
        return login;
    }

    private JsonObject userFor(String me, String uid) throws ApiError {
        JsonObject user = users.get(uid);
        if (user == null)
            throw new ApiError(404, "ERR_UID_NOT_FOUND", "No user " + uid);
        JsonObject copy = user.deepCopy();
        copy.addProperty("blockedByMe", blocked.getOrDefault(me, Set.of()).contains(uid));
        return copy;
    }

    private JsonObject send(String me, JsonObject body, Upload upload) throws Exception {
        String receiver = string(body, "receiver");
        if (!users.containsKey(receiver))
            throw new ApiError(404, "ERR_UID_NOT_FOUND", "No user " + receiver);
        JsonObject message = new JsonObject();
        message.addProperty("id", messages.size() + 1);
        message.addProperty("conversationId", conversationId(me, receiver));
        message.add("sender", users.get(me));
        message.addProperty("receiver", receiver);
        message.addProperty("receiverType", "user");
        message.add("category", body.get("category"));
        message.add("type", body.get("type"));
        message.add("data", body.get("data"));
        if (upload != null) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("url", baseUrl() + "files/" + files.size() + "/" + URLEncoder.encode(upload.name, StandardCharsets.UTF_8));
            attachment.addProperty("name", upload.name);
            attachment.addProperty("extension", upload.name.contains(".") ? upload.name.substring(upload.name.lastIndexOf('.') + 1) : "");
            attachment.addProperty("mimeType", upload.type);
            files.add(upload);
            JsonObject data = body.has("data") ? body.getAsJsonObject("data").deepCopy() : new JsonObject();
            data.add("attachment", attachment);
            message.add("data", data);
        }
        message.addProperty("sentAt", now());
        for (String time : new String[]{"deliveredAt", "readAt", "editedAt", "deletedAt"})
            message.addProperty(time, 0);
        messages.add(message);
        if (!blocked.getOrDefault(receiver, Set.of()).contains(me))
            deliver(message);
        return message;
    }

    /** History with one user (uid), or all of the user's messages (a poll): oldest first. */
    private JsonArray messages(String me, Map<String, String> query) {
        String with = query.get("uid");
        int id = Integer.parseInt(query.getOrDefault("id", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "30"));
        boolean older = "prepend".equals(query.get("affix"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : messages) {
            int messageId = message.get("id").getAsInt();
            if (visible(me, message) && (with == null || message.get("conversationId").getAsString().equals(conversationId(me, with)))
                    && (older ? id == 0 || messageId < id : messageId > id))
                found.add(message);
        }
        List<JsonObject> page = older ? found.subList(Math.max(0, found.size() - limit), found.size()) : found.subList(0, Math.min(limit, found.size()));
        JsonArray array = new JsonArray();
        page.forEach(array::add);
        return array;
    }

    private JsonArray conversations(String me, int limit, int page) throws ApiError {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i);
            if (!visible(me, message)) continue;
            String other = otherParty(me, message);
            JsonObject conversation = byId.get(other);
            if (conversation == null) {
                conversation = new JsonObject();
                conversation.addProperty("conversationId", message.get("conversationId").getAsString());
                conversation.addProperty("conversationType", "user");
                conversation.add("conversationWith", userFor(me, other));
                conversation.add("lastMessage", message);
                conversation.addProperty("unreadMessageCount", 0);
                byId.put(other, conversation);
            }
            if (me.equals(message.get("receiver").getAsString()) && message.get("readAt").getAsLong() == 0)
                conversation.addProperty("unreadMessageCount", conversation.get("unreadMessageCount").getAsInt() + 1);
        }
        JsonArray array = new JsonArray();
        byId.values().stream().skip((long) (page - 1) * limit).limit(limit).forEach(array::add);
        return array;
    }

    private boolean visible(String me, JsonObject message) {
        boolean mine = me.equals(message.get("receiver").getAsString()) || me.equals(message.get("sender").getAsJsonObject().get("uid").getAsString());
        return mine && message.get("id").getAsInt() > deletedUpTo.getOrDefault(me + " " + message.get("conversationId").getAsString(), 0);
    }

    private static String otherParty(String me, JsonObject message) {
        String sender = message.get("sender").getAsJsonObject().get("uid").getAsString();
        return me.equals(sender) ? message.get("receiver").getAsString() : sender;
    }

    private static String conversationId(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_user_" + b : b + "_user_" + a;
    }

    private JsonObject message(String id) throws ApiError {
        int index = Integer.parseInt(id) - 1;
        if (index < 0 || index >= messages.size())
            throw new ApiError(404, "ERR_MESSAGE_NOT_FOUND", "No message " + id);
        return messages.get(index);
    }

    private JsonObject ownMessage(String me, String id) throws ApiError {
        JsonObject message = message(id);
        if (!me.equals(message.get("sender").getAsJsonObject().get("uid").getAsString()))
            throw new ApiError(403, "ERR_NOT_SENDER", "Only the sender changes a message");
        return message;
    }

    static String identity(String uid) {
        return XmppStringUtils.escapeLocalpart(uid.toLowerCase(Locale.ROOT));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String string(JsonObject body, String key) throws ApiError {
        JsonElement value = body != null ? body.get(key) : null;
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty())
            throw new ApiError(422, "ERR_BAD_REQUEST", key + " is required");
        return value.getAsString();
    }

    private static String optional(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * A TLS connection to prosody that trusts the certificate beldetro.xmpp.cafile names. Host names are
     * checked with OkHttp's verifier: Smack's JVM default (Java7HostnameVerifier) needs sun.security.util,
     * which JDK 17 does not export.
     */
    public static XMPPTCPConnection connection() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        try (InputStream in = new FileInputStream(System.getProperty("beldetro.xmpp.cafile"))) {
            keyStore.setCertificateEntry("prosody", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(XMPP_HOST).setHost(XMPP_HOST).setPort(XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCustomSSLContext(ssl)
                .setHostnameVerifier(OkHostnameVerifier.INSTANCE).setSendPresence(false).build());
    }

    /** Creates the prosody account unless it exists. */
    static void register(String identity) throws Exception {
        XMPPTCPConnection connection = connection();
        try {
            connection.connect();
            AccountManager.getInstance(connection).createAccount(identity, SECRET);
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getXMPPError().getCondition() != XMPPError.Condition.conflict) throw e;
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(JsonObject message) throws Exception {
        if (service == null || !service.isAuthenticated()) {
            register(SERVICE_ACCOUNT);
            service = connection();
            service.connect();
            service.login(SERVICE_ACCOUNT, SECRET);
        }
        Message stanza = new Message(identity(message.get("receiver").getAsString()) + "@" + XMPP_HOST, Message.Type.chat);
        stanza.setStanzaId(message.get("id").getAsString());
        stanza.setBody(gson.toJson(message));
        service.sendStanza(stanza);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        int http = 200;
        JsonObject answer = new JsonObject();
        try {
            String[] path = exchange.getRequestURI().getPath().substring("/v1/".length()).split("/");
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            if (path[0].equals("files") && exchange.getRequestMethod().equals("GET")) {
                serveFile(exchange, path);
                return;
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Upload upload = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, Upload> parts = readMultipart(type, raw);
                text = parts.containsKey("message") ? new String(parts.get("message").bytes, StandardCharsets.UTF_8) : "";
                upload = parts.get("file");
                if (upload == null || upload.name == null)
                    throw new ApiError(422, "ERR_BAD_REQUEST", "file is required");
            }
            JsonObject body = text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
            answer.add("data", handle(exchange.getRequestMethod(), path, query, body, upload, exchange));
        } catch (ApiError error) {
            http = error.http;
            answer = error(error.code, error.getMessage());
        } catch (Exception e) {
            http = 500;
            answer = error("ERR_INTERNAL", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(http, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET files/<n>/<name>: the uploaded bytes with their MIME type. */
    private void serveFile(HttpExchange exchange, String[] path) throws IOException {
        int index = path.length > 1 && path[1].matches("\\d+") ? Integer.parseInt(path[1]) : -1;
        Upload file = index >= 0 && index < files.size() ? files.get(index) : null;
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", file.type);
        exchange.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    /**
     * The parts of a multipart/form-data body by name, each with its filename (null for a plain
     * field), Content-Type and bytes.
     */
    private static Map<String, Upload> readMultipart(String type, byte[] raw) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        Pattern contentType = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)");
        Map<String, Upload> parts = new HashMap<>();
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            Matcher partName = name.matcher(headers);
            if (!partName.find()) continue;
            Upload upload = new Upload();
            Matcher file = fileName.matcher(headers);
            upload.name = file.find() ? file.group(1) : null;
            Matcher mime = contentType.matcher(headers);
            upload.type = mime.find() ? mime.group(1).trim() : "application/octet-stream";
            // The content ends with the CRLF before the next boundary.
            upload.bytes = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(partName.group(1), upload);
        }
        return parts;
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }
}

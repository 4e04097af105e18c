package com.cytelio.thebroapp;

import com.beldetro.pro.extensions.DeliveredExtensionElement;
import com.beldetro.pro.extensions.ReadExtensionElement;
import com.beldetro.pro.extensions.UserExtensionElement;
import com.beldetro.pro.models.User;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import chat.ChatBackend;

import static org.junit.Assert.assertNotNull;

/**
 * The chat stand-ins, started once for all tests: prosody (stubs/chat/start-prosody.sh, which does
 * nothing while it runs) and the chat backend, with the app and the app's backend pointed at them.
 * The app id and auth key are the ones the app ships with.
 */
public final class Chat {

    public static final String APP_ID = "YOUR_BELDETRO_APP_ID", AUTH_KEY = "YOUR_BELDETRO_AUTH_KEY";
    public static final ChatBackend SERVER;

    static {
        try {
            if (new ProcessBuilder("stubs/chat/start-prosody.sh").inheritIO().start().waitFor() != 0)
                throw new IllegalStateException("prosody did not start");
            SERVER = ChatBackend.start(0, APP_ID, AUTH_KEY);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        String dir = System.getenv("THEBROAPP_PROSODY_DIR");
        System.setProperty("beldetro.xmpp.cafile", (dir != null ? dir : "/tmp/thebroapp-prosody") + "/localhost.crt");
        System.setProperty("beldetro.api.url", SERVER.baseUrl());
        System.setProperty("beldetro.app_id", APP_ID);
        System.setProperty("beldetro.auth_key", AUTH_KEY);
    }

    private Chat() {
    }

    /**
     * Call from @BeforeClass, after Backend.start(): the app reads the addresses when it starts. A chat
     * login an earlier test started (with no chat server) may still hold BeldeTroHelper's in-progress
     * flag and queued callbacks in this Robolectric sandbox; they are cleared so the app's next login runs.
     */
    public static void start() {
        try {
            Field inProgress = BeldeTroHelper.class.getDeclaredField("loginInProgress");
            Field callbacks = BeldeTroHelper.class.getDeclaredField("callbacks");
            inProgress.setAccessible(true);
            callbacks.setAccessible(true);
            ((AtomicBoolean) inProgress.get(null)).set(false);
            ((List<?>) callbacks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Another user on his own phone, doing what his SDK does: logged in to the chat backend, online
     * on prosody, sending through the backend and answering with receipts over XMPP.
     */
    public static final class Device {
        public final User user;
        private final String token;
        private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        private final XMPPTCPConnection xmpp = ChatBackend.connection();

        public Device(String uid, String name) throws Exception {
            SERVER.addUser(uid, name, null);
            user = User.fromUid(uid, name);
            JSONObject login = call("POST", "login", null, new JSONObject().put("uid", uid).put("authKey", AUTH_KEY));
            token = login.getString("authToken");
            xmpp.addAsyncStanzaListener(stanza -> received.add((Message) stanza), StanzaTypeFilter.MESSAGE);
            xmpp.connect();
            xmpp.login(login.getString("identity"), login.getString("secret"));
            xmpp.sendStanza(new Presence(Presence.Type.available));
        }

        /** Sends a text message to a user; returns the backend's copy. */
        public JSONObject sendText(String receiver, String text) throws Exception {
            JSONObject message = new JSONObject().put("receiver", receiver).put("receiverType", "user")
                    .put("category", "message").put("type", "text").put("data", new JSONObject().put("text", text));
            return call("POST", "messages", token, message);
        }

        /** Sends a custom message (category "custom") of a type with its data; returns the backend's copy. */
        public JSONObject sendCustom(String receiver, String type, JSONObject customData) throws Exception {
            JSONObject message = new JSONObject().put("receiver", receiver).put("receiverType", "user")
                    .put("category", "custom").put("type", type).put("data", new JSONObject().put("customData", customData));
            return call("POST", "messages", token, message);
        }

        /**
         * Sends a file message (type "image", "video", "audio" or "file") as the SDK does: the message
         * JSON and the file in one multipart form. Returns the backend's copy.
         */
        public JSONObject sendFile(String receiver, String type, String name, String mimeType, byte[] bytes) throws Exception {
            JSONObject message = new JSONObject().put("receiver", receiver).put("receiverType", "user")
                    .put("category", "message").put("type", type).put("data", new JSONObject());
            String boundary = "device-" + System.nanoTime();
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"message\"\r\n\r\n" + message
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            form.write(bytes);
            form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpRequest request = HttpRequest.newBuilder(URI.create(SERVER.baseUrl() + "messages")).header("appId", APP_ID)
                    .header("authToken", token).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                    .POST(HttpRequest.BodyPublishers.ofByteArray(form.toByteArray())).build();
            return new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getJSONObject("data");
        }

        /** The JSON of the next message with a body (receipts skipped). */
        public JSONObject nextMessage() throws Exception {
            Message message = next();
            while (message.getBody() == null) message = next();
            return new JSONObject(message.getBody());
        }

        /** The next message stanza that arrives (within 10 s). */
        public Message next() throws InterruptedException {
            Message message = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("no message arrived", message);
            return message;
        }

        /** Tells the sender of a message it was "delivered" or "read". */
        public void receipt(String status, int messageId, String sender) throws Exception {
            Message message = new Message(sender.toLowerCase() + "@" + ChatBackend.XMPP_HOST, Message.Type.chat);
            if (status.equals("read")) {
                ReadExtensionElement read = new ReadExtensionElement();
                read.setMessageId(String.valueOf(messageId));
                read.setReceiverId(sender);
                read.setReceiverType("user");
                message.addExtension(read);
            } else {
                DeliveredExtensionElement delivered = new DeliveredExtensionElement();
                delivered.setMessageId(String.valueOf(messageId));
                delivered.setReceiverId(sender);
                delivered.setType("user");
                message.addExtension(delivered);
            }
            UserExtensionElement me = new UserExtensionElement();
            me.setUser(user);
            message.addExtension(me);
            xmpp.sendStanza(message);
        }

        private static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(SERVER.baseUrl() + path)).header("appId", APP_ID)
                    .method(method, HttpRequest.BodyPublishers.ofString(body.toString()));
            if (token != null) request.header("authToken", token);
            String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
            JSONObject json = new JSONObject(answer);
            if (!json.has("data")) throw new AssertionError(answer);
            return json.getJSONObject("data");
        }
    }
}

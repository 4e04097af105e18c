/*
 * Joins the static public API to two transports: REST through ApiConnection, and real-time events
 * through XMPPConnectionService. init must run first, because it stores the context and
 * appSettings, gives ApiConnection its appId and base URL, and registers the listeners that fan
 * XMPP events out to the messageListeners and userListeners maps. login stores the CurrentUser and
 * calls connect, which rebuilds the XMPP link from SettingsRepo and the identity and secret in the
 * login answer. Most operations go through request, where a Parser reads the answer on OkHttp's
 * thread and the result or error is then posted to the main looper. send counts requests in
 * sendsInFlight, so that receipts arriving meanwhile are parked in heldReceipts until the count
 * drops to zero.
 */
package com.beldetro.pro.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.CurrentUser;
import com.beldetro.pro.models.CustomMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.MessageReceipt;
import com.beldetro.pro.models.TextMessage;
import com.beldetro.pro.models.TypingIndicator;
import com.beldetro.pro.models.User;
import com.beldetro.pro.repo.CurrentUserRepo;
import com.beldetro.pro.repo.SettingsRepo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point. Calls go to the chat backend over REST (ApiConnection); real-time events
 * come over XMPP (XMPPConnectionService) and are handed to the registered listeners. Every
 * callback and listener runs on the main thread.
 */
public class BeldeTro {

    private static final String TAG = "BeldeTro";
    /**
     * Holds the application context taken in init rather than the context passed in; it is null
     * until init runs.
     */
    private static Context context;
    private static AppSettings appSettings;
    /**
     * Keyed by an id the caller chooses, and adding under an existing id replaces the old
     * listener. ConcurrentHashMap lets listeners be added or removed from any thread while the
     * main thread iterates values() without a ConcurrentModificationException.
     */
    private static final Map<String, MessageListener> messageListeners = new ConcurrentHashMap<>();
    private static final Map<String, UserListener> userListeners = new ConcurrentHashMap<>();
    /**
     * The backend delivers a message before it answers its send, so a receipt can come before the
     * sent copy has its id: receipts wait (on the main thread) until the sends in flight are answered.
     */
    private static final AtomicInteger sendsInFlight = new AtomicInteger();
    /**
     * This is a plain list because it is only touched on the main thread: the receipt runnables
     * and sendAnswered both run from posts to the main looper.
     */
    private static final List<Runnable> heldReceipts = new ArrayList<>();

    /**
     * Package-visible so that ConnectionController can give it to PollManager. A message is
     * classed by its deletedAt field first, then editedAt, then its class, so a message that is
     * both edited and deleted is reported only as deleted. Any other subclass, such as Call,
     * reaches no listener method.
     */
    static final MessageReceivedListener messageReceivedListener = new MessageReceivedListener() {
        @Override
        public void onMessageReceived(final BaseMessage message) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (MessageListener listener : messageListeners.values()) {
                        if (message.getDeletedAt() != 0)
                            listener.onMessageDeleted(message);
                        else if (message.getEditedAt() != 0)
                            listener.onMessageEdited(message);
                        else if (message instanceof TextMessage)
                            listener.onTextMessageReceived((TextMessage) message);
                        else if (message instanceof MediaMessage)
                            listener.onMediaMessageReceived((MediaMessage) message);
                        else if (message instanceof CustomMessage)
                            listener.onCustomMessageReceived((CustomMessage) message);
                    }
                }
            });
        }
    };

    public static Context getContext() {
        return context;
    }

    /**
     * Fetches the backend's settings and prepares the XMPP transport; login connects it.
     */
    public static void init(Context context, String appId, AppSettings appSettings, final CallbackListener<String> callbackListener) {
        BeldeTro.context = context.getApplicationContext();
        BeldeTro.appSettings = appSettings;
        // This must come before the settings request below, because call() builds each URL from
        // the baseUrl and appId set here.
        ApiConnection.getInstance().configure(appId, appSettings.getRegion());
        XMPPConnectionService.init(BeldeTro.context, appSettings);
        final XMPPConnectionService service = XMPPConnectionService.getInstance();
        service.addMessageReceivedListener(messageReceivedListener);
        service.addReceiptsListener(new XMPPConnectionService.MessageReceiptsListener() {
            @Override
            public void onMessageReceiptReceived(final MessageReceipt receipt) {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adding this runnable itself lets sendAnswered rerun it later, and the
                        // count check repeats then. For example, with two sends pending, a receipt
                        // is held; the first answer drops the count to 1 and nothing runs; the
                        // second answer drops it to 0 and the receipt is dispatched.
                        if (sendsInFlight.get() > 0) {
                            heldReceipts.add(this);
                            return;
                        }
                        for (MessageListener listener : messageListeners.values()) {
                            // A receiptType of "read" in any case goes to onMessagesRead; any
                            // other value, null included, goes to onMessagesDelivered.
                            if ("read".equalsIgnoreCase(receipt.getReceiptType()))
                                listener.onMessagesRead(receipt);
                            else
                                listener.onMessagesDelivered(receipt);
                        }
                    }
                });
            }
        });
        service.addTypingListener(new XMPPConnectionService.TypingListener() {
            @Override
            public void onUserTypingEnd(final TypingIndicator typingIndicator) {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MessageListener listener : messageListeners.values())
                            listener.onTypingEnded(typingIndicator);
                    }
                });
            }

            @Override
            public void onUserTypingStart(final TypingIndicator typingIndicator) {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MessageListener listener : messageListeners.values())
                            listener.onTypingStarted(typingIndicator);
                    }
                });
            }
        });
        service.addPresenceChangedListener(new XMPPConnectionService.PresenceChangedListener() {
            @Override
            public void onUserPresenceChanged(final User user, BeldeTroException e) {
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (UserListener listener : userListeners.values()) {
                            // Only the status "online" in any case counts as online; every other
                            // value, null included, is reported as offline. The exception argument
                            // is not used.
                            if ("online".equalsIgnoreCase(user.getStatus()))
                                listener.onUserOnline(user);
                            else
                                listener.onUserOffline(user);
                        }
                    }
                });
            }
        });
        // Connectivity changes let the transport reconnect; the reconnect blocks, so off the main thread.
        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast starts its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        service.onNetworkChanged();
                    }
                }).start();
            }
        };
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The registerReceiver overload that takes an export flag exists from API 33, so older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33)
            BeldeTro.context.registerReceiver(networkReceiver, networkFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            BeldeTro.context.registerReceiver(networkReceiver, networkFilter);
        // The init callback succeeds only after the settings' "data" object is parsed and stored.
        // Network errors, HTTP errors or a missing "data" object reach onError.
        request("GET", "settings", null, new Parser<String>() {
            @Override
            public String parse(JSONObject response) throws JSONException {
                storeSettings(response);
                return "Init successful";
            }
        }, callbackListener);
    }

    /**
     * Logs in with the app's uid and auth key, then connects XMPP with the account the backend
     * returns. Settings are fetched first if init has not got them yet.
     */
    public static void login(final String uid, final String authKey, final CallbackListener<User> callbackListener) {
        // The settings are absent if init's request has not answered yet or has failed. In that
        // case they are fetched here and login is called again from the main thread with the same
        // arguments.
        if (SettingsRepo.getSettings() == null) {
            request("GET", "settings", null, new Parser<Settings>() {
                @Override
                public Settings parse(JSONObject response) throws JSONException {
                    return storeSettings(response);
                }
            }, new CallbackListener<Settings>() {
                @Override
                public void onSuccess(Settings settings) {
                    login(uid, authKey, callbackListener);
                }

                @Override
                public void onError(BeldeTroException e) {
                    callbackListener.onError(e);
                }
            });
            return;
        }
        final CurrentUser currentUser = CurrentUserRepo.getCurrentUser();
        // The same uid is already logged in (compared case-sensitively), so no request is sent,
        // but success is still posted to the main thread rather than called inline.
        if (currentUser != null && currentUser.getUser().getUid().equals(uid)) {
            postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onSuccess(currentUser.getUser());
                }
            });
            return;
        }
        request("POST", "login", json("uid", uid, "authKey", authKey), new Parser<User>() {
            @Override
            public User parse(JSONObject response) throws JSONException {
                // parse runs on OkHttp's callback thread, so the user is stored and connect runs
                // there, before onSuccess is posted.
                CurrentUser loggedIn = CurrentUser.fromJson(response.getJSONObject("data"));
                CurrentUserRepo.setCurrentUser(loggedIn);
                connect();
                return loggedIn.getUser();
            }
        }, callbackListener);
    }

    /**
     * Local state is dropped at once; the backend is told with the still valid token.
     */
    public static void logout(CallbackListener<String> callbackListener) {
        // This order still sends the token, because call() reads CurrentUserRepo and sets the
        // authToken header before it returns, and only then is the user cleared below.
        request("POST", "logout", null, constant("Logout successful"), callbackListener);
        CurrentUserRepo.setCurrentUser(null);
        PollManager.getInstance().stopMessagePolling();
        // The disconnect runs on its own thread, so logout returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XMPPConnectionService.getInstance().disconnect();
            }
        }).start();
    }

    public static User getLoggedInUser() {
        CurrentUser currentUser = CurrentUserRepo.getCurrentUser();
        return currentUser != null ? currentUser.getUser() : null;
    }

    public static String getConnectionStatus() {
        return ConnectionController.getInstance().getConnectionStatus();
    }

    public static void registerTokenForPushNotification(String token, CallbackListener<String> callbackListener) {
        request("POST", "tokens", json("fcmToken", token), constant("Token registered"), callbackListener);
    }

    public static void addMessageListener(String listenerId, MessageListener messageListener) {
        // An existing listener under the same id is replaced.
        messageListeners.put(listenerId, messageListener);
    }

    public static void removeMessageListener(String listenerId) {
        messageListeners.remove(listenerId);
    }

    public static void addUserListener(String listenerId, UserListener userListener) {
        userListeners.put(listenerId, userListener);
    }

    public static void removeUserListener(String listenerId) {
        userListeners.remove(listenerId);
    }

    /**
     * Calls (the rtc module) are not part of this build, so no call listener can be registered.
     */
    public static void removeCallListener(String listenerId) {
        // Only logs, because no call listener map exists here.
        Logger.error(TAG, "removeCallListener " + listenerId + ": no call listeners");
    }

    public static void getUser(String uid, CallbackListener<User> callbackListener) {
        // The uid goes through ApiConnection.enc, form URL-encoding in UTF-8, before it joins the
        // path.
        request("GET", "users/" + ApiConnection.enc(uid), null, new Parser<User>() {
            @Override
            public User parse(JSONObject response) throws JSONException {
                return User.fromJson(response.getJSONObject("data"));
            }
        }, callbackListener);
    }

    public static void sendMessage(TextMessage textMessage, CallbackListener<TextMessage> callbackListener) {
        send(textMessage, null, callbackListener);
    }

    public static void sendMediaMessage(MediaMessage mediaMessage, CallbackListener<MediaMessage> callbackListener) {
        // Only media sends pass a file, which makes call() build a multipart body instead of plain
        // JSON.
        send(mediaMessage, mediaMessage.getFile(), callbackListener);
    }

    public static void sendCustomMessage(CustomMessage customMessage, CallbackListener<CustomMessage> callbackListener) {
        send(customMessage, null, callbackListener);
    }

    public static void editMessage(BaseMessage message, CallbackListener<BaseMessage> callbackListener) {
        try {
            // The numeric id is put into the path as is, and MESSAGE turns the answer's "data"
            // into a message through MessageHelper.
            request("PUT", "messages/" + message.getId(), message.toJson(), MESSAGE, callbackListener);
        } catch (JSONException e) {
            // Unlike request's errors, a serialization failure is reported at once on the caller's
            // thread.
            callbackListener.onError(new BeldeTroException("ERR_INVALID_MESSAGE", e.getMessage()));
        }
    }

    public static void deleteMessage(int messageId, CallbackListener<BaseMessage> callbackListener) {
        request("DELETE", "messages/" + messageId, null, MESSAGE, callbackListener);
    }

    /**
     * Marks another user's unread message, and every earlier one in its conversation, as read: the
     * sender gets a receipt over XMPP and the backend records it.
     */
    public static void markAsRead(BaseMessage message) {
        User me = getLoggedInUser();
        // Nothing happens when nobody is logged in, the message has no sender, it is already read
        // (readAt is not 0), or the logged-in user sent it.
        if (me == null || message.getSender() == null || message.getReadAt() != 0 || me.getUid().equals(message.getSender().getUid()))
            return;
        // The receipt goes to the group's uid for group messages and to the sender's uid
        // otherwise.
        boolean group = "group".equalsIgnoreCase(message.getReceiverType());
        XMPPConnectionService.getInstance().markAsRead(message.getId(), group ? message.getReceiverUid() : message.getSender().getUid(), message.getReceiverType());
        // The caller gets no callback here; the backend's answer is only logged.
        request("POST", "messages/" + message.getId() + "/read", null, constant("read"), logOnly("markAsRead"));
    }

    public static void blockUsers(List<String> uids, CallbackListener<HashMap<String, String>> callbackListener) {
        // The body is {"blockedUids": [...]}. For the DELETE in unblockUsers, call() still
        // attaches it because body is not null.
        request("POST", "blockedusers", json("blockedUids", new JSONArray(uids)), RESULT_MAP, callbackListener);
    }

    public static void unblockUsers(List<String> uids, CallbackListener<HashMap<String, String>> callbackListener) {
        request("DELETE", "blockedusers", json("blockedUids", new JSONArray(uids)), RESULT_MAP, callbackListener);
    }

    public static void deleteConversation(String conversationWith, String conversationType, CallbackListener<String> callbackListener) {
        request("DELETE", "conversations/" + ApiConnection.enc(conversationWith) + "?conversationType=" + ApiConnection.enc(conversationType),
                null, constant("Conversation deleted"), callbackListener);
    }

    /**
     * Fetches the settings again and reconnects XMPP with them.
     */
    public static void restart() {
        // The outcome is only logged, and connect does nothing while no user is logged in.
        request("GET", "settings", null, new Parser<String>() {
            @Override
            public String parse(JSONObject response) throws JSONException {
                storeSettings(response);
                connect();
                return "restarted";
            }
        }, logOnly("restart"));
    }

    public static void handleException(String methodName, Exception e, HashMap<String, String> params) {
        Logger.exception(TAG, methodName + " failed with " + e + " for " + params);
    }

    public static void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Settings storeSettings(JSONObject response) throws JSONException {
        // A missing "data" object throws JSONException, which request turns into
        // ERR_INVALID_RESPONSE.
        Settings settings = Settings.fromJson(response.getJSONObject("data"));
        SettingsRepo.setSettings(settings);
        return settings;
    }

    private static void connect() {
        CurrentUser currentUser = CurrentUserRepo.getCurrentUser();
        if (currentUser == null)
            return;
        XMPPConnectionService service = XMPPConnectionService.getInstance();
        // The old connection is dropped before a new one is created from the stored settings.
        // XMPPInit then needs appSettings from init and the identity and secret from the login
        // answer.
        service.disconnect();
        service.createXMPPConnection(SettingsRepo.getSettings());
        service.XMPPInit(appSettings, currentUser.getIdentity(), currentUser.getSecret());
    }

    /**
     * The backend's copy of a sent message is written into the message object itself, on the main
     * thread, so a copy already shown gets its id and times.
     */
    private static <T extends BaseMessage> void send(final T message, File file, final CallbackListener<T> callbackListener) {
        final JSONObject body;
        try {
            body = message.toJson();
        } catch (JSONException e) {
            // This returns before the counter is raised, so this path needs no sendAnswered.
            callbackListener.onError(new BeldeTroException("ERR_INVALID_MESSAGE", e.getMessage()));
            return;
        }
        // The count is raised before the request, so a receipt that the backend delivers ahead of
        // this answer gets held. Every path after this point calls sendAnswered exactly once.
        sendsInFlight.incrementAndGet();
        request("POST", "messages", body, file, new Parser<JSONObject>() {
            @Override
            public JSONObject parse(JSONObject response) throws JSONException {
                return response.getJSONObject("data");
            }
        }, new CallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The backend's fields are written into the caller's object, so onSuccess
                    // receives the same instance that was passed in.
                    message.readJson(data);
                    callbackListener.onSuccess(message);
                } catch (JSONException e) {
                    callbackListener.onError(new BeldeTroException("ERR_INVALID_RESPONSE", e.getMessage()));
                }
                // This comes after the user's callback, so held receipts reach listeners only once
                // the message has its id.
                sendAnswered();
            }

            @Override
            public void onError(BeldeTroException e) {
                callbackListener.onError(e);
                sendAnswered();
            }
        });
    }

    /** On the main thread: once no send is in flight, the held receipts are dispatched. */
    private static void sendAnswered() {
        // For example, with a count of 2 this returns at 1, and only the step to 0 releases
        // receipts.
        if (sendsInFlight.decrementAndGet() > 0)
            return;
        // The list is copied and cleared before running, because a receipt that finds a new send
        // pending (one started by a listener) adds itself back to heldReceipts.
        List<Runnable> held = new ArrayList<>(heldReceipts);
        heldReceipts.clear();
        for (Runnable receipt : held)
            receipt.run();
    }

    static <T> void request(String method, String path, JSONObject body, Parser<T> parser, CallbackListener<T> callbackListener) {
        request(method, path, body, null, parser, callbackListener);
    }

    private static <T> void request(String method, String path, JSONObject body, File file, final Parser<T> parser, final CallbackListener<T> callbackListener) {
        ApiConnection.getInstance().call(method, path, body, file, new ApiConnection.APIConnectionListener() {
            @Override
            public void onResponse(String response, BeldeTroException e) {
                // A null e means an HTTP success. Even a constant parser needs a JSON object body:
                // an empty body fails in new JSONObject and becomes ERR_INVALID_RESPONSE.
                if (e == null) {
                    try {
                        final T result = parser.parse(new JSONObject(response));
                        postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callbackListener.onSuccess(result);
                            }
                        });
                        return;
                    } catch (JSONException je) {
                        e = new BeldeTroException("ERR_INVALID_RESPONSE", je.getMessage());
                    }
                }
                // A final copy, because the runnable cannot capture the reassigned e.
                final BeldeTroException error = e;
                postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onError(error);
                    }
                });
            }
        });
    }

    /**
     * Takes alternating keys and values, so json("uid", "a", "authKey", "k") gives
     * {"uid":"a","authKey":"k"}. Each key must be a String, and an odd count overruns the array.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2)
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Shared by editMessage and deleteMessage.
     */
    private static final Parser<BaseMessage> MESSAGE = new Parser<BaseMessage>() {
        @Override
        public BaseMessage parse(JSONObject response) throws JSONException {
            return MessageHelper.processMessage(response.getJSONObject("data"));
        }
    };

    /**
     * The backend answers block/unblock with {uid: result} for each uid.
     */
    private static final Parser<HashMap<String, String>> RESULT_MAP = new Parser<HashMap<String, String>>() {
        @Override
        public HashMap<String, String> parse(JSONObject response) throws JSONException {
            JSONObject data = response.getJSONObject("data");
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is read with getString, so every uid maps to its result text.
                map.put(key, data.getString(key));
            }
            return map;
        }
    };

    private static Parser<String> constant(final String result) {
        return new Parser<String>() {
            @Override
            public String parse(JSONObject response) {
                // The answer's content is ignored once request has parsed it as a JSON object.
                return result;
            }
        };
    }

    private static <T> CallbackListener<T> logOnly(final String what) {
        return new CallbackListener<T>() {
            @Override
            public void onSuccess(T result) {
                // Success is logged through Logger.error as well.
                Logger.error(TAG, what + " : " + result);
            }

            @Override
            public void onError(BeldeTroException e) {
                Logger.exception(TAG, what + " : " + e.getMessage());
            }
        };
    }

    interface Parser<T> {
        T parse(JSONObject response) throws JSONException;
    }

    public static abstract class CallbackListener<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(BeldeTroException e);
    }

    /**
     * Override the events wanted; the others do nothing.
     */
    public static abstract class MessageListener {
        /**
         * Every method has an empty body, so a subclass overrides only the events it needs.
         */
        public void onTextMessageReceived(TextMessage textMessage) {
        }

        public void onMediaMessageReceived(MediaMessage mediaMessage) {
        }

        public void onCustomMessageReceived(CustomMessage customMessage) {
        }

        public void onTypingStarted(TypingIndicator typingIndicator) {
        }

        public void onTypingEnded(TypingIndicator typingIndicator) {
        }

        public void onMessagesDelivered(MessageReceipt messageReceipt) {
        }

        public void onMessagesRead(MessageReceipt messageReceipt) {
        }

        public void onMessageEdited(BaseMessage message) {
        }

        public void onMessageDeleted(BaseMessage message) {
        }
    }

    /**
     * Gets presence changes for the users whose presence XMPPConnectionService follows, as chosen
     * in AppSettings.
     */
    public static abstract class UserListener {
        public void onUserOnline(User user) {
        }

        public void onUserOffline(User user) {
        }
    }

    /**
     * Internal: receives each message parsed from XMPP or from polling.
     */
    public interface MessageReceivedListener {
        void onMessageReceived(BaseMessage message);
    }
}

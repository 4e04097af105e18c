/*
 * Connects the app's signed-in profile to the BeldeTro chat SDK and turns SDK messages into
 * display strings. Login is serialised through a shared in-progress flag and a static queue of
 * pending callbacks, and only the first caller starts BeldeTro.login. A missing user id retries
 * after half a second. An unknown-uid error triggers account registration, which retries login
 * after three seconds. The other helpers detect fist bumps, build previews, format timestamps and
 * filter message lists.
 */
package com.cytelio.thebroapp.util.beldetroUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.view.atlas.AtlasUtils;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.AppEntity;
import com.beldetro.pro.models.Attachment;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.Conversation;
import com.beldetro.pro.models.CustomMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.TextMessage;
import com.beldetro.pro.models.User;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import rx.functions.Action2;

import timber.log.Timber;

public class BeldeTroHelper {

    /**
     * Set when a login request is issued and reset in both SDK callbacks; while it is set, further
     * login calls only queue their callback.
     */
    private static final AtomicBoolean loginInProgress = new AtomicBoolean(false);
    /**
     * Callbacks waiting on the current login; each gets (true, null) on success or (false,
     * exception) on failure, then the queue is emptied.
     */
    private static final List<Action2<Boolean, Exception>> callbacks = new LinkedList<>();

    public static String getUserId() {
        // The BeldeTro uid is the profile's numeric id as a string; null when no profile is
        // loaded, which login treats as not ready yet.
        Profile profile = App.getDataManager().getCurrentUser();
        if (profile != null) {
            return String.valueOf(profile.getId());
        } else {
            return null;
        }
    }

    public static void login() {
        login(null);
    }

    public static void login(Action2<Boolean, Exception> callback) {
        // The callback is queued before the in-progress check, so a caller arriving mid-login
        // still hears the outcome of the request already running.
        if (callback != null) {
            callbacks.add(callback);
        }
        if (loginInProgress.get()) {
            Log.w("AllMessagesHelper", "login: Skipping, already in progress");
            return;
        }
        final String userId = getUserId();
        if (userId != null) {
            Log.e("AllMessagesHelper", "login: Logging in to Beldetro");
            loginInProgress.set(true);
            BeldeTro.login(userId, "YOUR_BELDETRO_AUTH_KEY", new BeldeTro.CallbackListener<User>() {
                @Override
                public void onSuccess(User user) {
                    if (user == null) return;
                    Timber.tag("AllMessagesHelper").d("Login completed successfully for user: %s", user);
                    // Push registration runs only if a token is already held, and its result is
                    // only logged; it does not delay the login callbacks.
                    String tokenVal = App.getTokenHolder().getToken();
                    if (tokenVal != null) {
                        BeldeTro.registerTokenForPushNotification(tokenVal, new BeldeTro.CallbackListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e("onSuccessPN: ", s);
                            }

                            @Override
                            public void onError(BeldeTroException e) {
                                Log.e("onErrorPN: ", e.getMessage());
                            }
                        });
                    }
                    App.getSPManager().setLoggedInToBeldetro(true);
                    for (Action2<Boolean, Exception> callback : callbacks) {
                        callback.call(Boolean.TRUE, null);
                    }
                    // Emptying the queue before resetting the flag means the next login call
                    // starts a fresh request with only its own callback.
                    callbacks.clear();
                    loginInProgress.set(false);
                }

                @Override
                public void onError(BeldeTroException e) {
                    App.getSPManager().setLoggedInToBeldetro(false);
                    Timber.tag("AllMessagesHelper").d("Login failed with exception: %s", e.getMessage());
                    for (Action2<Boolean, Exception> callback : callbacks) {
                        callback.call(Boolean.FALSE, e);
                    }
                    callbacks.clear();
                    // An unknown uid means the BeldeTro account does not exist yet.
                    // registerUser() creates it and then retries login.
                    if ("ERR_UID_NOT_FOUND".equals(e.getCode())) {
                        BeldeTroHelper.registerUser();
                    }
                    // The flag is reset after registerUser starts; its retry runs seconds later on
                    // the main looper, when the flag is already false.
                    loginInProgress.set(false);

                }
            });
        } else {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Authentication is impossible, user id is missing"));
            // With no user id yet, login is retried after 500 ms on the current thread's Looper,
            // with no callback, because any given one is already queued.
            new Handler().postDelayed(() -> login(), 500);
        }
    }

    public static void registerUser() {
        // Asks the app's API to create the BeldeTro account; each emitted item schedules a login
        // on the main looper three seconds later, while errors and completion are only logged.
        App.getApiManager().registerBeldeTro()
                .subscribe(o -> {
                    Timber.tag("AllMessagesHelper").d("onNext() called with: o = [" + o + "]");
                    new Handler(Looper.getMainLooper()).postDelayed(() -> login(), 3_000);
                }, throwable -> {
                    Timber.tag("AllMessagesHelper").d("onError() called with: throwable = [" + throwable + "]");
                }, () -> {
                    Timber.tag("AllMessagesHelper").d("onCompleted() called");
                });
    }

    public static String getFistBumpText(boolean isGenerateCurrentUserText, Context context, String senderName) {
        String fistBumpText;
        if (isGenerateCurrentUserText) {
            fistBumpText = AtlasUtils.createYouFistBumpString(context);
        } else {
            fistBumpText = AtlasUtils.createFistBumpNotificationString(context, senderName);
        }
        return fistBumpText;
    }

    public static boolean isFistBumpMessage(BaseMessage message) {
        // Two encodings count as a fist bump: a text message containing the <!bump> marker, or a
        // custom message whose data holds the string "true" under fistbump or firstbump.
        if (message instanceof TextMessage) {
            if (((TextMessage) message).getText().contains("<!bump>")) {
                return true;
            }
        }
        else if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            JSONObject customData = customMessage.getCustomData();
            try {
                if ("true".equals(customData.optString("fistbump"))) {
                    return true;
                }
                // getString throws when firstbump is absent, and the catch below turns that into a
                // false result.
                if ("true".equals(customData.getString("firstbump"))) {
                    return true;
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return false;
    }

    public static User getAnotherUser(Conversation conversation) {
        // Only a User counterpart resolves here; any other counterpart, including null, raises
        // NullPointerException naming the conversation.
        AppEntity anotherUser = conversation.getConversationWith();
        if (anotherUser instanceof User) {
            return (User) anotherUser;
        } else {
            throw new NullPointerException("user not found in conversation " + conversation);
        }
    }

    public static String getAnotherUserId(Conversation conversation) {
        return getAnotherUser(conversation).getUid();
    }

    /**
     * BeldeTro timestamps are in seconds, while Date takes milliseconds. For example, 90 becomes
     * 90000 ms after the epoch.
     */
    public static String formatDateToRelativeFormat(long timeSeconds) {
        PrettyTime p = new PrettyTime();
        return p.format(new Date(timeSeconds * 1000));
    }

    public static String getFullTextualPreviewForMessage(BaseMessage message, boolean isGenerateCurrentUserText) {
        String text = getTextualPreviewForMessage(message, isGenerateCurrentUserText);
        if (isGenerateCurrentUserText) {
            text = "You: " + text;
        }
        return text;
    }

    public static String getTextualPreviewForMessage(BaseMessage message, boolean isGenerateCurrentUserText) {
        String text = "";
        // Deletion is checked first, so a deleted message of any type previews as (deleted).
        if (0 < message.getDeletedAt()) {
            return "(deleted)";
        }
        if (message instanceof TextMessage) {
            // Text messages return their raw text without the fist-bump check, so a <!bump> marker
            // appears as typed.
            text = ((TextMessage) message).getText();
        }
        else {
            if (isFistBumpMessage(message)) {
                // The sender's name is read only for messages from others; for the current user an
                // empty name is passed.
                return getFistBumpText(isGenerateCurrentUserText,
                        App.getContext(),
                        !isGenerateCurrentUserText ? message.getSender().getName() : "");
            }
            if (message instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) message;
                // A custom message counts as a location if either its subtype or its type is
                // LOCATION; other custom messages preview as an empty string.
                if ("LOCATION".equals(customMessage.getSubType()) || "LOCATION".equals(customMessage.getType())) {
                    text = "<Location>";
                }
            }
            else if (message instanceof MediaMessage) {
                Attachment attachment = ((MediaMessage) message).getAttachment();
                // Media previews take the first of image, video or audio found in the MIME type,
                // so image/png gives <Image>; a MIME type with none of these leaves the empty
                // string.
                if (attachment == null) text = "<Media Message>";
                else {
                    String mimeType = attachment.getFileMimeType();
                    if (mimeType.contains("image")) {
                        text = "<Image>";
                    }
                    else if (mimeType.contains("video")) {
                        text = "<Video>";
                    }
                    else if (mimeType.contains("audio")){
                        text = "<Audio Message>";
                    }
                }
            }
        }
        return text;
    }

    public static List<BaseMessage> filterMessages(List<BaseMessage> messages) {
        // Builds a new list and leaves the input untouched; messages in the action category and
        // any with a nonzero deletedAt are skipped, and the rest keep their order.
        List<BaseMessage> copy = new ArrayList<>(messages.size());
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            BaseMessage base = messages.get(i);
            if (base.getCategory().equals("action")) {
                continue;
            }
            if (0 != base.getDeletedAt()) {
                continue;
            }
            copy.add(base);
        }
        return copy;
    }
}

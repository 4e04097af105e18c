/*
 * Bridges the BeldeTro chat SDK to RxJava. Text, media and custom messages all flow into one
 * shared PublishSubject through a single SDK listener. That listener is added when the first
 * observer subscribes and removed when the last one leaves, tracked by a counter guarded by the
 * instance lock. Callback-style SDK calls, such as fetching a user or sending a location, become
 * Singles. Blocking, unblocking, read marking, logout and initialization are fire-and-forget, and
 * their results are only logged.
 */
package com.cytelio.thebroapp.manager;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;
import com.beldetro.pro.core.AppSettings;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.CustomMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.TextMessage;
import com.beldetro.pro.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.subjects.PublishSubject;

/**
 * Wraps BeldeTro SDK calls in RxJava types. The real-time stream comes from one subject per
 * manager instance.
 */
public class BeldeTroManager {

    private static final String TAG = "BeldeTroManager";

    /**
     * Hot subject: a subscriber sees only messages delivered after it subscribes, and nothing is
     * replayed.
     */
    private final PublishSubject<BaseMessage> realTimeMessagesSubject = PublishSubject.create();

    /**
     * Number of live subscriptions to the stream; it is read and written only inside
     * synchronized(this) blocks.
     */
    private int realTimeSubscriberCount = 0;

    /**
     * Example: A subscribes (0→1, listener added), B subscribes (1→2), A leaves (2→1), B leaves
     * (1→0, listener removed). asObservable hides the subject, so callers cannot push messages
     * into it.
     */
    public Observable<BaseMessage> getRealTimeMessagesSubject() {
        // The listener is registered under a fixed id when the first subscriber arrives, and
        // removed only when the last subscriber leaves.
        return realTimeMessagesSubject.doOnSubscribe(() -> {
            synchronized (this) {
                if (realTimeSubscriberCount++ == 0) subscribeToRealTimeMessages();
            }
        }).doOnUnsubscribe(() -> {
            synchronized (this) {
                // The id must match the one used in subscribeToRealTimeMessages, or the listener
                // would stay registered after the last subscriber leaves.
                if (--realTimeSubscriberCount == 0) BeldeTro.removeMessageListener("message_listener_global");
            }
        }).asObservable();
    }

    private void subscribeToRealTimeMessages() {
        // Each callback forwards its message to the subject, so all three message types arrive on
        // one stream typed as BaseMessage.
        BeldeTro.addMessageListener("message_listener_global", new BeldeTro.MessageListener() {
            @Override
            public void onTextMessageReceived(TextMessage textMessage) {
                Log.d(TAG, "Text message received successfully: " + textMessage.toString());
                realTimeMessagesSubject.onNext(textMessage);
            }

            @Override
            public void onMediaMessageReceived(MediaMessage mediaMessage) {
                Log.d(TAG, "Media message received successfully: " + mediaMessage.toString());
                realTimeMessagesSubject.onNext(mediaMessage);
            }

            @Override
            public void onCustomMessageReceived(CustomMessage customMessage) {
                Log.d(TAG, "Custom message received successfully: " + customMessage.toString());
                realTimeMessagesSubject.onNext(customMessage);
            }
        });
    }

    @Deprecated
    public Single<com.beldetro.pro.models.User> getBeldeTroUser(String userUid) {
        // Each subscription starts its own getUser request, and the Single ends with either the
        // user or the BeldeTroException.
        return Single.create(singleEmitter -> {
            BeldeTro.getUser(userUid, new BeldeTro.CallbackListener<User>() {
                @Override
                public void onSuccess(User user) {
                    Log.d(TAG, "getUser onSuccess: " + user.toString());
                    singleEmitter.onSuccess(user);
                }

                @Override
                public void onError(BeldeTroException e) {
                    Log.d(TAG, "getUser onError: " + e.getMessage());
                    singleEmitter.onError(e);
                }
            });
        });
    }

    public Single<CustomMessage> sendLocationMessage(String receiverId, Location location) {
        return Single.create(singleEmitter -> {
            // If a coordinate is NaN or infinite, put throws JSONException. The exception is only
            // printed, and the message is still sent without the fields not yet added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lattitue", location.getLatitude());
                jsonObject.put("longitude", location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Custom message of type LOCATION sent to a user receiver; the SDK callback completes
            // the Single with the message the SDK returns.
            CustomMessage mediaMessage = new CustomMessage(receiverId, "user", "LOCATION", jsonObject);
            BeldeTro.sendCustomMessage(mediaMessage, new BeldeTro.CallbackListener<CustomMessage>() {
                @Override
                public void onSuccess(CustomMessage customMessage) {
                    Log.d(TAG, customMessage.toString());
                    singleEmitter.onSuccess(customMessage);
                }

                @Override
                public void onError(BeldeTroException e) {
                    Log.d(TAG, e.getMessage());
                    singleEmitter.onError(e);
                }
            });
        });
    }

    /**
     * Wraps the uid in a one-element list for the batch SDK call, and a null uid returns without
     * calling the SDK. Success and failure are only logged, so callers never learn the outcome.
     */
    public static void blockUser(@NonNull String uid) {
        if (uid == null) return;

        List<String> uids = new ArrayList<>();
        uids.add(uid);

        BeldeTro.blockUsers(uids, new BeldeTro.CallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> successMap) {
                Log.d(TAG, " blockUsers onSuccess: " + successMap.toString());
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.d(TAG, "blockUsers onError: " + e.getMessage());
            }
        });
    }

    /**
     * Mirrors blockUser for unblocking, with the same null check and a log-only result.
     */
    public static void unblockUser(@NonNull String uid) {
        if (uid == null) return;

        List<String> uids = new ArrayList<>();
        uids.add(uid);

        BeldeTro.unblockUsers(uids, new BeldeTro.CallbackListener<HashMap<String, String>>() {
            @Override
            public void onSuccess(HashMap<String, String> successMap) {
                Log.d(TAG, " unblockUsers onSuccess: " + successMap.toString());
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.d(TAG, " unblockUsers onError: " + e);
            }
        });
    }

    /**
     * Passes the message straight to the SDK with no callback, so the outcome is not observed.
     */
    public static void markMessageAsRead(BaseMessage baseMessage) {
        BeldeTro.markAsRead(baseMessage);
    }

    /**
     * Does nothing when the SDK reports no logged-in user. The stored logged-in flag is cleared
     * before the logout request, so it stays false even if logout then fails.
     */
    public void logoutUserFromBeldeTro() {
        User user = BeldeTro.getLoggedInUser();
        if (user != null) {
            App.getSPManager().setLoggedInToBeldetro(false);
            BeldeTro.logout(new BeldeTro.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "Logout completed successfully");
                }

                @Override
                public void onError(BeldeTroException e) {
                    Log.d(TAG, "Logout failed with exception: " + e.getMessage());
                }
            });
        }
    }

    public void initBeldeTroSdk(Context context) {
        // Presence is subscribed for all users and the region is set to us. The result is only
        // logged, so a failed init is not reported to the caller.
        BeldeTro.init(context, "YOUR_BELDETRO_APP_ID", new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion("us").build(), new BeldeTro.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {
                Log.d(TAG, "Initialization completed successfully");
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.d(TAG, "Initialization failed with exception: " + e.getMessage());
            }
        });

    }
}

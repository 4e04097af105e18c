/*
 * Turns each incoming FCM push into a posted notification and app-side signals. onMessageReceived
 * reads the push type and text from the data map, or from the notification extras in the message
 * intent when the map is empty. It parses chat pushes into a BeldeTro message and hands everything
 * to buildNotification. That method derives the title, id, group, style, channel, picture and tap
 * intent from the type and parsed message, posts through NotificationUtils, then notifies
 * ApprovalBus or BadgesBus. Token refreshes are passed on to NotificationUtils.
 */
package com.cytelio.thebroapp.fcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.bus.ApprovalBus;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;
import com.beldetro.pro.helpers.BeldeTroHelper;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.MediaMessage;
import com.beldetro.pro.models.TextMessage;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.safedk.android.internal.partials.FirebaseCloudMessagingNetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class BroFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Reads the data map first and falls back to the bundle's "gcm.notification.*" keys only when
     * the map is empty; returns null when both are empty. Example: data {type: "match"} gives
     * "match", while a data "message" holding {"conversationId":...} gives "message" whatever the
     * type says.
     */
    @Nullable
    private String getRemoteMessageType(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();
        Bundle dataBundle = message.toIntent().getExtras();
        if (!data.isEmpty()) {
            String beldeTroMessageString = data.get("message");
            // Any "message" value containing "conversationId" is treated as a BeldeTro chat
            // message, whatever its "type" key says.
            if (beldeTroMessageString != null && beldeTroMessageString.contains("conversationId")){
                return "message";
            }
            return data.get("type");
        } else if (dataBundle != null && dataBundle.size() > 0) {
            String beldeTroMessageString = dataBundle.getString("gcm.notification.message");
            if (beldeTroMessageString != null && beldeTroMessageString.contains("conversationId")){
                return "message";
            }
            return dataBundle.getString("gcm.notification.type");
        }

        return null;
    }

    /**
     * Uses the same source order as getRemoteMessageType and returns the raw "message" value,
     * which is JSON text for chat pushes.
     */
    @Nullable
    private String getRemoteMessageMessage(@NonNull RemoteMessage message) {
        Map<String, String> data = message.getData();
        Bundle dataBundle = message.toIntent().getExtras();
        if (!data.isEmpty()) {
            return data.get("message");
        } else if (dataBundle != null && dataBundle.size() > 0) {
            return dataBundle.getString("gcm.notification.message");
        }
        return null;
    }

    /**
     * remoteMessageType must be non-null, because switching on a null String throws
     * NullPointerException; buildNotification only calls this after checking that the type is
     * non-empty. Unlisted types keep the MainActivity intent with FLAG_ACTIVITY_CLEAR_TOP. The
     * message, match, bromance and daily types replace it with MainActivity.newIntent and the
     * integers 2, 3, 1 and 1.
     */
    @NonNull
    private PendingIntent getPendingIntentFor(String messageText, String remoteMessageType) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (remoteMessageType) {
            case "message":
                resultIntent = MainActivity.newIntent(this, 2);
                break;
            case "match":
                resultIntent = MainActivity.newIntent(this, 3);
                break;
            case "bromance":
                resultIntent = MainActivity.newIntent(this, 1);
                break;
            case "daily":
                resultIntent = MainActivity.newIntent(this, 1);
                break;
            // The wait-list flag changes here, while the notification is still being assembled and
            // before it is posted, even if posting is later skipped.
            case "queue_accepted":
                App.getSPManager().setIsInWaitList(false);
                break;
            case "queue_declined":
                // WaitListActivity is opened with true and the push text, and the wait-list flag
                // is set back on.
                resultIntent = WaitListActivity.newIntent(this, true, messageText);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                App.getSPManager().setIsInWaitList(true);
                break;
        }

        PendingIntent pendingIntent;
        // Android 12 and up reject PendingIntents that set neither FLAG_IMMUTABLE nor
        // FLAG_MUTABLE, and FLAG_IMMUTABLE only exists from API 23, hence the version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request code is derived from the push type, so each type keeps its own
            // PendingIntent and FLAG_UPDATE_CURRENT leaves earlier notifications usable.
            pendingIntent =
                    PendingIntent.getActivity(
                            this,
                            remoteMessageType.hashCode(),
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
        } else {
            pendingIntent = PendingIntent.getActivity(this, remoteMessageType.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Chat pushes that parsed into a message are titled with the sender's name. Everything else,
     * including chat pushes whose parsing threw, gets "BRO".
     */
    @NonNull
    private String getTitleFor(String messageText, String remoteMessageType, @Nullable BaseMessage baseMessage) {
        if (Objects.equals(remoteMessageType, "message") && baseMessage != null){
            return baseMessage.getSender().getName();
        } else {
            return "BRO";
        }
    }

    /**
     * Chat notifications from one sender share a group keyed by the sender's name; null leaves all
     * other notifications ungrouped.
     */
    @Nullable
    private String getGroupFor(String messageText, String remoteMessageType, @Nullable BaseMessage baseMessage) {
        if (Objects.equals(remoteMessageType, "message") && baseMessage != null){
            return baseMessage.getSender().getName();
        } else {
            return null;
        }
    }

    /**
     * Only "image" messages yield a picture, fetched by a blocking download. FCM calls
     * onMessageReceived off the main thread, so the network call is permitted there. The cast
     * assumes every "image" message is a MediaMessage.
     */
    @Nullable
    private Bitmap getBitmapFor(@Nullable BaseMessage baseMessage) {
        if (baseMessage != null){
            if (baseMessage.getType().equals("image")) {
                return this.getBitmapFromURL(((MediaMessage)baseMessage).getAttachment().getFileUrl());
            }
        }
        return null;
    }


    /**
     * Chat pushes go to "bro_chat", the high-importance channel registered by
     * NotificationUtils.selectAndAssignChannelId; all other pushes go to "bro_channel".
     */
    @NonNull
    private String getNotificationChannelFor(@NonNull String remoteMessageType) {
        if("message".equals(remoteMessageType)){
            return "bro_chat" ;
        } else {
            return "bro_channel" ;
        }
    }

    /**
     * For other pushes, the current time in milliseconds is cast to int, which keeps its low 32
     * bits and may be negative. Pushes arriving in different milliseconds therefore usually get
     * different ids and do not replace each other.
     */
    private int getIdFor(String remoteMessageType, @Nullable BaseMessage baseMessage) {
        if (Objects.equals(remoteMessageType, "message") && baseMessage != null) {
            // Reusing the BeldeTro message id means a repeated push for the same message replaces
            // its notification.
            return baseMessage.getId();
        } else {
            return (int) new Date().getTime();
        }
    }

    /**
     * This never returns null, so NotificationUtils.sendNotification, which applies
     * BigPictureStyle only when the style is null, keeps this style even when a picture was
     * downloaded.
     */
    private NotificationCompat.Style getStyleFor(String remoteMessageType) {
        if (Objects.equals(remoteMessageType, "message")) {
            return new NotificationCompat.InboxStyle();
        } else {
            return new NotificationCompat.BigTextStyle();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        String remoteMessageType = getRemoteMessageType(message);
        String messageText = getRemoteMessageMessage(message);
        Bundle dataBundle = message.toIntent().getExtras();
        if (dataBundle != null && dataBundle.size() > 0) {
            String messageTitle = dataBundle.getString("gcm.notification.title");
            String messageBody = dataBundle.getString("gcm.notification.body");
            // Only when no "message" value exists: title Hi and body Yo give "title":"
            // Hi","body":"Yo", which is then shown as the notification text as is.
            if (messageText == null) {
                messageText = "\"title\":\" " +
                        messageTitle +
                        "\",\"body\":\"" +
                        messageBody +
                        "\"";
            }
        }

        @Nullable BaseMessage baseMessage = null;
        // On success the text becomes the chat text for "text" messages, or "New media message"
        // otherwise. Any Throwable is printed and ignored; if processMessage throws, baseMessage
        // stays null and the raw text is shown under the generic title, group and time-based id.
        if (Objects.equals(remoteMessageType, "message") && messageText != null){
            try {
                baseMessage = BeldeTroHelper.processMessage(new JSONObject(messageText));
                if (baseMessage.getType().equals("text")) {
                    messageText = ((TextMessage) baseMessage).getText();
                } else {
                    messageText = "New media message";
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Every push carrying extras is reported to Facebook app events as a notification open, at
        // receipt time rather than on tap.
        if (dataBundle != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logPushNotificationOpen(dataBundle);
        }


        buildNotification(messageText, remoteMessageType, baseMessage);
    }

    /**
     * super.onNewToken runs first; the posted task then forwards the token through
     * onNewTokenReceived.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // token handling runs on the main thread
        new Handler(Looper.getMainLooper()).post(() -> NotificationUtils.onNewTokenReceived(s));
    }

    /**
     * Null or empty types post nothing and fire no bus events. Match and bromance pushes use
     * match.wav, and all others use push.wav.
     */
    private void buildNotification(String messageText, String remoteMessageType, @Nullable BaseMessage baseMessage) {
        if (!TextUtils.isEmpty(remoteMessageType)) {
            String notification = "push.wav";
            if (remoteMessageType.equals("match") || remoteMessageType.equals("bromance")) {
                notification = "match.wav";
            }

            Notification requestedNotification = new Notification.Builder()
                    .setId(getIdFor(remoteMessageType, baseMessage))
                    .setContext(this)
                    .setTitle(getTitleFor(messageText, remoteMessageType, baseMessage))
                    .setMessage(messageText)
                    .setType(remoteMessageType)
                    .setSoundName(notification)
                    .setChannelId(getNotificationChannelFor(remoteMessageType))
                    .setBitmap(getBitmapFor(baseMessage))
                    .setGroup(getGroupFor(messageText, remoteMessageType, baseMessage))
                    .setStyle(getStyleFor(remoteMessageType))
                    .setPendingIntent(getPendingIntentFor(messageText, remoteMessageType))
                    .build();
            // sendNotification returns without posting when push notifications are disabled in
            // settings, but the bus events below still fire.
            NotificationUtils.sendNotification(requestedNotification);

            // Declined and accepted queue pushes inform ApprovalBus, which receives the text on
            // decline; match and bromance pushes ask BadgesBus for a badge refresh.
            switch (remoteMessageType) {
                case "queue_declined":
                    ApprovalBus.INSTANCE.decline(messageText);
                    break;
                case "queue_accepted":
                    ApprovalBus.INSTANCE.approve();
                    break;
                case "bromance":
                case "match":
                    BadgesBus.INSTANCE.requestBadgesUpdate();
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Blocking download that returns the decoded bitmap. It returns null when src is null, when an
     * IOException occurs, or when BitmapFactory cannot decode the bytes. The connection is wrapped
     * by FirebasePerfUrlConnection for performance tracing.
     */
    public Bitmap getBitmapFromURL(String src) {
        Bitmap facebook_logo_bitmap = null;

        if (src != null) {
            try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    // The stream is closed in its own finally before the connection is
                    // disconnected, so both are released even if decoding throws.
                    InputStream input = FirebaseCloudMessagingNetworkBridge.urlConnectionGetInputStream(connection);
                    try {
                        facebook_logo_bitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        input.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return facebook_logo_bitmap;
    }

}

/*
 * Helpers for FCM push handling: they resolve notification sounds to raw resources, create
 * notification channels, fetch and distribute the FCM token, and post a Notification built by the
 * messaging service. Posting reads the settings flags from App.getSPManager, builds an Android
 * notification, registers the matching channel, then calls notify. Tokens arrive from
 * obtainFirebasePushToken or from the service's onNewToken and pass through onNewTokenReceived to
 * onFcmTokenReceived.
 */
package com.cytelio.thebroapp.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.body.response.EmptyBody;
import com.cytelio.thebroapp.util.Analytics;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;

import timber.log.Timber;

public class NotificationUtils {

    /**
     * Maps a sound name to a raw resource id: "match.wav" gives R.raw.match, while null,
     * "push.wav" or any other name gives R.raw.push.
     */
    public static int getNotificationType(@Nullable String soundName) {
        if (soundName != null){
            switch (soundName) {
                case "match.wav":
                    return R.raw.match;
                case "push.wav":
                default:
                    return R.raw.push;
            }
        } else {
            return R.raw.push;
        }
    }

    public static Uri resolveSoundByName(Context context, String name) {
        return createUriToRawRes(context, getNotificationType(name));
    }

    private static Uri createUriToRawRes(Context context, @RawRes int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    /**
     * The name and description follow the resolved sound, so an unknown name is labelled as the
     * Push channel.
     */
    private static String getChannelName(@Nullable String name) {
        return getNotificationType(name) == R.raw.match ? "Match" : "Push";
    }

    private static String getChannelDescription(@Nullable String name) {
        return getNotificationType(name) == R.raw.match ? "Matched event" : "Any other push event";
    }

    /**
     * On Android 8 and up this registers a high-importance channel whose id is the sound name
     * ("push.wav" when null), with the matching sound, a gray light and a description. Once a
     * channel exists, the system keeps its sound and importance, so changing them here does not
     * affect channels already created. These ids differ from "bro_channel" and "bro_chat", which
     * sendNotification uses.
     */
    public static void createNotificationChannel(Context context, @Nullable String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            name == null ?     "push.wav" : name,
                            getChannelName(name),
                            importance
                    );

            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription(getChannelDescription(name));

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            notificationChannel.setSound(
                    resolveSoundByName(context, name),
                    attributes
            );

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Asks FCM for the current token asynchronously. On failure it only logs a warning; on success
     * the token takes the same path as a refreshed one from onNewToken.
     */
    public static void obtainFirebasePushToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("MessageReceiver", "Fetching FCM registration token failed", task.getException());
                return;
            }

            String token = task.getResult();
            onNewTokenReceived(token);
        });
    }

    /**
     * Registers with BeldeTro, then the app server, Analytics and Facebook, then stores the token
     * locally. The registrations complete asynchronously, and the local store happens whatever
     * their outcome.
     */
    public static void onFcmTokenReceived(@NonNull final String token) {
        // Both outcomes are only logged, and the steps below run immediately without waiting for
        // this result.
        BeldeTro.registerTokenForPushNotification(token, new BeldeTro.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSuccessPN: ", "push token registered");
            }

            @Override
            public void onError(BeldeTroException e) {
                Log.e("onErrorPN: ", e.getMessage());
            }
        });
        sendRegistrationToServer(token);
        Analytics.setPushRegistrationId(token);
        AppEventsLogger.setPushNotificationsRegistrationId(token);

        // Stored locally even if the registrations above later fail.
        App.getTokenHolder().setToken(token);
    }

    /**
     * Sends the token through the API manager's sendPushToken and logs success or failure. The
     * Disposable returned by subscribe is not kept, so the request cannot be cancelled here.
     */
    public static void sendRegistrationToServer(@NonNull String token) {
        App.getApiManager().
                sendPushToken(token).
                subscribe(
                        (EmptyBody body) -> Timber.d("sendRegistrationToServer success"),
                        (e) -> Timber.e(e, "sendRegistrationToServer fail")
                );
    }

    /**
     * Builds the Android notification from the requested fields, registers its channel, then posts
     * it under the requested id.
     */
    public static void sendNotification(@NonNull Notification requestedNotification)  {
        // Nothing is posted while push notifications are off in Settings.
        if (!App.getSPManager().isPushNotificationsEnabled()) return;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(requestedNotification.getContext());

        Uri soundUri = resolveSoundByName(requestedNotification.getContext(), requestedNotification.getSoundName());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(requestedNotification.getContext(), "bro_channel");
        // With vibration off, a pattern holding a single 0 ms entry is set, which waits 0 ms and
        // never vibrates. On Android 8 and up, the channel's own vibration setting applies
        // instead.
        if (App.getSPManager().isPushNotifVibrationEnabled()) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        } else {
            builder.setVibrate(new long[] {0L});
        }

        builder.setStyle(requestedNotification.getStyle());
        // A downloaded bitmap becomes a BigPictureStyle only when no style was given, because it
        // would otherwise replace the style set above.
        if (requestedNotification.getBitmap() != null && requestedNotification.getStyle() == null) {
            builder.setStyle(
                    new NotificationCompat.BigPictureStyle()
                            .bigPicture(requestedNotification.getBitmap())
            );
        }

        // The second setSound, with soundUri, replaces the earlier push.wav one. The channel id
        // given here overrides the "bro_channel" passed to the builder constructor. On Android 8
        // and up, the channel rather than these builder settings decides sound and importance.
        android.app.Notification notification = builder
                .setAutoCancel(true)
                .setContentTitle(requestedNotification.getTitle())
                .setContentText(requestedNotification.getMessage())
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(resolveSoundByName(requestedNotification.getContext(), "push.wav"))
                .setGroup(requestedNotification.getGroup())
                .setLargeIcon(BitmapFactory.decodeResource(requestedNotification.getContext().getResources(), R.mipmap.ic_launcher))
                .setContentIntent(requestedNotification.getResultPendingIntent())
                .setChannelId(requestedNotification.getChannelId())
                .setSound(soundUri)
                .build();

        // On Android 8 and up the channel must exist before notify, or the system drops the
        // notification.
        selectAndAssignChannelId(requestedNotification.getChannelId(), requestedNotification.getContext());

        // Posting again with an id already on screen replaces that notification.
        notificationManager.notify(requestedNotification.getId(), notification);
    }


    /**
     * Shared entry point for tokens from onNewToken and obtainFirebasePushToken.
     */
    public static void onNewTokenReceived(@NonNull String token) {
        NotificationUtils.onFcmTokenReceived(token);
    }

    /**
     * Registers "bro_channel" at default importance with its name and description from string
     * resources, or "bro_chat" at high importance with a blue light and a badge; any other id
     * registers nothing. Re-registering an existing id only updates its name and description, so
     * calling this for every notification leaves a channel's other settings as they were.
     */
    private static void selectAndAssignChannelId(@NonNull String channelId, @NonNull Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = null;
            // Create the NotificationChannel
            if (channelId.equals("bro_channel")) {

                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                notificationChannel =
                        new NotificationChannel(
                                channelId,
                                context.getString(R.string.bro_channel_name),
                                importance
                        );
                notificationChannel.setDescription(
                        context.getString(R.string.bro_channel_description)
                );
            } else if (channelId.equals("bro_chat")) {

                int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

                notificationChannel =
                        new NotificationChannel(
                                channelId,
                                "Bro Inbox",
                                importance
                        );
                notificationChannel.setLightColor(Color.argb(255, 10, 10, 255));
                notificationChannel.setShowBadge(true);
                notificationChannel.setDescription("Channel for Inbox messages");
            }

            // Register the channel with the system
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if(notificationManager != null && notificationChannel != null) {

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}

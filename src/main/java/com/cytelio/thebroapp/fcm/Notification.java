/*
 * Value object carrying everything NotificationUtils.sendNotification needs to post one
 * notification, filled through the nested Builder. The Builder wraps a single instance and build
 * hands back that same object, so setters called after build still change it. Nothing is checked:
 * unset fields stay null or 0, and the @NonNull marks are not enforced at runtime.
 */
package com.cytelio.thebroapp.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class Notification {
    /**
     * Passed to NotificationManagerCompat.notify, so a later notification with the same id
     * replaces this one.
     */
    private int id;
    private Context context;
    private String title;
    private String message;
    private String type;
    /**
     * Resolved by NotificationUtils.resolveSoundByName; null, or any name other than match.wav,
     * maps to the push sound.
     */
    @Nullable
    private String soundName;
    @Nullable
    private String group;
    private PendingIntent resultPendingIntent;
    /**
     * Shown as a big picture only when style is null.
     */
    @Nullable
    private Bitmap bitmap;
    /**
     * On Android 8 and up, sendNotification registers only "bro_channel" and "bro_chat" before
     * posting.
     */
    private String channelId;
    private NotificationCompat.Style style;


    public Context getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public String getSoundName() {
        return soundName;
    }

    public NotificationCompat.Style getStyle() {
        return style;
    }

    @Nullable
    public String getGroup() {
        return group;
    }

    public PendingIntent getResultPendingIntent() {
        return resultPendingIntent;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getChannelId() { return channelId;}

    public static class Builder {
        private final Notification notification;

        public Builder() {
            this.notification = new Notification();
        }

        public Builder setContext(@NonNull Context context){
            notification.context = context;
            return this;
        }

        public Builder setTitle(@NonNull String title){
            notification.title = title;
            return this;
        }

        public Builder setMessage(@NonNull String message){
            notification.message = message;
            return this;
        }

        public Builder setSoundName(@Nullable String soundName){
            notification.soundName = soundName;
            return this;
        }

        public Builder setType(@NonNull String type){
            notification.type = type;
            return this;
        }

        public Builder setGroup(@Nullable String group){
            notification.group = group;
            return this;
        }

        public Builder setPendingIntent(@Nullable PendingIntent pendingIntent){
            notification.resultPendingIntent = pendingIntent;
            return this;
        }

        public Builder setBitmap(@Nullable Bitmap bitmap){
            notification.bitmap = bitmap;
            return this;
        }

        public Builder setChannelId(@NonNull String channelId){
            notification.channelId = channelId;
            return this;
        }

        public Builder setId(int id){
            notification.id = id;
            return this;
        }

        public Builder setStyle(NotificationCompat.Style style){
            notification.style = style;
            return this;
        }

        /**
         * Returns the instance being built, not a copy, so reusing one Builder for two
         * notifications would share their state.
         */
        public Notification build() {
            return notification;
        }
    }
}

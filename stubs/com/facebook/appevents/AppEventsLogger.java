// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: app events go to logcat
// (no Facebook analytics server here).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.d("AppEventsLogger", "push registration id " + registrationId);
    }

    public void logPushNotificationOpen(Bundle payload) {
        Log.d("AppEventsLogger", "push notification open " + payload);
    }
}

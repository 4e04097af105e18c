/*
 * Single-key store for the push token: getToken returns null until a token has been written.
 */
package com.cytelio.thebroapp.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.framework.android.SharedPreferencesFactory;

/**
 * Persists the FCM token under "FCM_TOKEN_BELDETRO" in the preferences created by
 * SharedPreferencesFactory.
 */
public class FCMTokenHolder {
    private final SharedPreferences sp;

    public FCMTokenHolder(Context context) {
        this.sp = new SharedPreferencesFactory(context).create();
    }

    public @Nullable
    String getToken() {
        return sp.getString("FCM_TOKEN_BELDETRO", null);
    }

    public void setToken(@Nullable String token) {
        // apply writes to disk asynchronously. A null token removes the key, so getToken returns
        // null again.
        sp.edit().putString("FCM_TOKEN_BELDETRO", token).apply();
    }
}

/*
 * Each call looks up the private "beldetro" SharedPreferences through BeldeTro.getContext(), so
 * the context must be set first. Writes use apply, which updates memory at once and writes to disk
 * in the background.
 */
package com.beldetro.pro.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted values.
 */
public class PreferenceHelper {

    private static final String KEY_LAST_DELIVERED_MESSAGE_ID = "last_delivered_message_id";
    private static final String KEY_RESOURCE = "resource";

    private static SharedPreferences prefs() {
        return BeldeTro.getContext().getSharedPreferences("beldetro", Context.MODE_PRIVATE);
    }

    public static void saveLastDeliveredMessageId(int messageId) {
        prefs().edit().putInt(KEY_LAST_DELIVERED_MESSAGE_ID, messageId).apply();
    }

    public static int getLastDeliveredMessageId() {
        // Returns 0 when nothing has been saved.
        return prefs().getInt(KEY_LAST_DELIVERED_MESSAGE_ID, 0);
    }

    public static String getResource() {
        // Returns null when no resource has been saved.
        return prefs().getString(KEY_RESOURCE, null);
    }

    public static void saveResource(String resource) {
        prefs().edit().putString(KEY_RESOURCE, resource).apply();
    }
}

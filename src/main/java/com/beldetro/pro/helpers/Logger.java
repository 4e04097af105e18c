package com.beldetro.pro.helpers;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.beldetro.pro.core.BeldeTro;

/**
 * SDK logging. Debug output ("error" is the SDK's general log call) is written only for a
 * debuggable app; exceptions are always written.
 */
public class Logger {

    private static final String TAG = "CCLOG";

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (isLogsEnabled())
            Log.d(tag, String.valueOf(msg));
    }

    public static void exception(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static boolean isDev() {
        return BeldeTro.getContext() != null
                && (BeldeTro.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogsEnabled() {
        return isDev();
    }
}

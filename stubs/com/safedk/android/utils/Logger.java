// Stand-in for SafeDK's com.safedk.android.utils.Logger (the instrumentation the app was built with): logs to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

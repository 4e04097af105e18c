/*
 * Guards code that must run on the main thread: on any other thread it records an
 * IllegalStateException to Crashlytics and then throws it.
 */
package com.cytelio.thebroapp.util;

import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Threading {
    public static void ensureMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            RuntimeException exception = new IllegalStateException("Not on the main thread");
            FirebaseCrashlytics.getInstance().recordException(exception);
            throw exception;
        }
    }
}

/*
 * Forwards Timber logs to Firebase Crashlytics, dropping VERBOSE and passing DEBUG and higher. The
 * message goes to the Crashlytics log and any throwable is recorded as a non-fatal exception.
 */
package com.cytelio.thebroapp.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class FirebaseCrashlyticsReportingTree extends Timber.Tree {

  @Override
  public void log(int priority, String tag, String message, Throwable throwable) {
    if (priority < Log.DEBUG) {
      return;
    }

    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
    if (message != null) {
      firebaseCrashlytics.log(message);
    }
    if (throwable != null) {
      firebaseCrashlytics.recordException(throwable);
    }
  }

  @Override
  public void e(String message, Object... args) {
    // Stores the unformatted message under a key made from the current time in milliseconds, so
    // each call adds its own custom key; args are not applied.
    FirebaseCrashlytics.getInstance().setCustomKey("Error " + System.currentTimeMillis(), message);
  }
}

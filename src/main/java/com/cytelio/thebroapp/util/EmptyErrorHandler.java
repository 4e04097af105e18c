/*
 * Error action that reports each throwable to Crashlytics and then logs it through Timber with the
 * given message, which defaults to an empty string.
 */
package com.cytelio.thebroapp.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class EmptyErrorHandler extends EmptyActionHandler<Throwable> {

    private final String message;

    public EmptyErrorHandler() {
        this("");
    }

    public EmptyErrorHandler(String message) {
        this.message = message;
    }

    @Override
    public void call(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        Timber.e(throwable, message);
    }
}

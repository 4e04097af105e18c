/*
 * Activity callbacks: a root view that may be null, errors given as a string resource id or as
 * text, and a rate-app dialog.
 */
package com.cytelio.thebroapp.interfaces;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface BaseActivityCallback {

    @Nullable
    View getRootView();

    void showError(@StringRes int stringId);
    void showError(@NonNull String error);
    void showRateAppDialog();

}

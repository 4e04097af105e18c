package com.cytelio.thebroapp.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * What every MVP view offers its presenter: error display and a context.
 */
public interface BaseMvpView {

    void showError(@StringRes int messageResId);

    void showError(@NonNull String message);

    Context getContext();
}

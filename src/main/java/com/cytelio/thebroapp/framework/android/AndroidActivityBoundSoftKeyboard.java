/*
 * Hides the on-screen keyboard for one activity by asking the input method service to close input
 * for the window token of the focused view.
 */
package com.cytelio.thebroapp.framework.android;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cytelio.thebroapp.hardware.Keyboard;

public class AndroidActivityBoundSoftKeyboard implements Keyboard {

    private final Activity activity;

    public AndroidActivityBoundSoftKeyboard(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void hide() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        // With no focused view, a new view that is not attached to any window is used instead, so
        // the hide call still runs rather than failing on null.
        if (view == null) {
            view = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}

/*
 * Drives the phone-number login screen by wrapping the number-input and SMS-code layouts in their
 * own view classes and setting the toolbar as the action bar. Each PhoneNumberAuthenticationState
 * passed to setState leaves exactly one of the progress bar, the number input or the SMS view
 * visible. User actions reach the observer through the two sub-views. Errors become long toasts,
 * and an incoming one-time code is forwarded to the SMS view. dispose releases the SMS view's
 * resend countdown when the screen goes away.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.hardware.Keyboard;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationState;
import com.cytelio.thebroapp.ui.view.ViewWindow;

public class PhoneNumberComposeView {
    private final Context context;
    private final View progressBar;
    private final PhoneNumberSmsView smsView;
    private final PhoneNumberInputView numberInputView;
    private final Keyboard keyboard;

    public PhoneNumberComposeView(ViewWindow viewWindow,
                                  PhoneNumberViewEventObserver viewEventObserver,
                                  Context context,
                                  Keyboard keyboard) {
        this.context = context;
        this.keyboard = keyboard;

        progressBar = viewWindow.findViewById(R.id.progress_bar);
        numberInputView = new PhoneNumberInputView(
                viewEventObserver,
                context,
                viewWindow.findViewById(R.id.phone_number_input_layout));
        Toolbar toolbar = (Toolbar) viewWindow.findViewById(R.id.toolbar);
        smsView = new PhoneNumberSmsView(
                viewEventObserver,
                context,
                toolbar,
                viewWindow.findViewById(R.id.sms_submission_layout));

        stylizeToolbar(context.getResources(), toolbar, viewWindow);
        viewWindow.setTitle("Log Into Bro");
    }

    /**
     * Makes the toolbar the window's action bar and gives it a white title.
     */
    private void stylizeToolbar(Resources resources, Toolbar toolbar, ViewWindow viewWindow) {
        viewWindow.setSupportActionBar(toolbar);
        toolbar.setTitle("Log Into Bro");
        toolbar.setTitleTextColor(resources.getColor(R.color.white));
    }

    public void setState(PhoneNumberAuthenticationState state) {
        // Processing is checked first, so a state that is both processing and awaiting input shows
        // only the progress bar; a state that matches none of the three checks is rejected with
        // IllegalArgumentException.
        if (state.isProcessing()) {
            setProcessingState();
        } else if (state.isAwaitingPhoneNumber()) {
            setNumberInputState();
            // Refills the number field after showing it, so a number kept in the state reappears;
            // a null number leaves the field as it is.
            setSavedNumberToView(state);
        } else if (state.isAwaitingForCode()) {
            setSmsCodeInputState(state);
        } else {
            throw new IllegalArgumentException("Invalid state: " + state);
        }
    }

    private void setSavedNumberToView(PhoneNumberAuthenticationState state) {
        String restoredPhoneNumber = state.number();

        if (restoredPhoneNumber != null)
            numberInputView.setNumber(restoredPhoneNumber);
    }

    private void setProcessingState() {
        numberInputView.hide();
        smsView.hide();
        progressBar.setVisibility(View.VISIBLE);
        // The keyboard is hidden only here; the input states move focus to their own field
        // instead.
        keyboard.hide();
    }

    private void setNumberInputState() {
        numberInputView.show();
        smsView.hide();
        progressBar.setVisibility(View.GONE);
        numberInputView.requestFocus();
    }

    private void setSmsCodeInputState(PhoneNumberAuthenticationState state) {
        numberInputView.hide();
        // show also opens the soft keyboard, adds the Contact us menu item and may start the
        // resend countdown from this state's code-sent time.
        smsView.show(state);
        progressBar.setVisibility(View.GONE);
        smsView.requestFocus();
    }

    public void showError(Throwable throwable) {
        String message;

        // Exceptions without a message fall back to toString, which at least names the exception
        // class.
        if (throwable.getMessage() != null) {
            message = throwable.getMessage();
        } else {
            message = throwable.toString();
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * The SMS view holds the only subscription, the resend countdown, so it is the only part
     * released here.
     */
    public void dispose() {
        smsView.dispose();
    }

    /**
     * A six-character code set here is also submitted through the SMS view's text watcher.
     */
    public void setOneTimeCode(String code) {
        smsView.setOneTimeCode(code);
    }
}

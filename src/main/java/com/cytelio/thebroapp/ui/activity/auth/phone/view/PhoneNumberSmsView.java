/*
 * Runs the SMS code step. It shows the code field with the soft keyboard and submits the code to
 * the observer as soon as it reaches six characters. While visible, it adds a Contact us toolbar
 * item. The resend button stays disabled, with a seconds countdown, until sixty seconds after the
 * state's code-sent time. The countdown is an RxJava interval whose subscription is kept in
 * timerSubscription; it re-enables the button when it ends and is stopped by dispose. hide removes
 * the menu items that show added.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

class PhoneNumberSmsView {

    private final PhoneNumberViewEventObserver observer;
    private final Context context;
    private final View smsSubmissionLayout;
    private final EditText etSmsCode;
    private final Button btnResendCode;
    private final Toolbar toolbar;
    /**
     * Set while a countdown runs and cleared when it ends; runButtonUnblockTimer starts no
     * countdown while it is non-null.
     */
    private Disposable timerSubscription;

    PhoneNumberSmsView(PhoneNumberViewEventObserver observer,
                       Context context,
                       Toolbar toolbar,
                       View smsSubmissionLayout) {
        this.observer = observer;
        this.context = context;
        this.toolbar = toolbar;
        this.smsSubmissionLayout = smsSubmissionLayout;

        etSmsCode = smsSubmissionLayout.findViewById(R.id.enter_sms_code_et);
        btnResendCode = smsSubmissionLayout.findViewById(R.id.resend_sms_code_cta);

        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit that leaves exactly six characters, whether typed, pasted or
                // set through setOneTimeCode, so deleting and retyping one digit submits again;
                // any other length is ignored.
                if (editable.length() == 6) {
                    observer.onVerificationCodeSubmitted(editable.toString());
                }
            }
        });

        // The button is disabled straight after the request and is re-enabled only when a
        // countdown started from show finishes.
        btnResendCode.setOnClickListener(v -> {
            observer.onNewVerificationCodeRequested();
            disableResendButton("Resend code");
        });
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                etSmsCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(etSmsCode, InputMethodManager.SHOW_IMPLICIT);
    }

    void show(PhoneNumberAuthenticationState state) {
        smsSubmissionLayout.setVisibility(View.VISIBLE);
        showKeyboard();
        // Adds a new Contact us item on every call, and only hide clears the menu, so two calls to
        // show without a hide leave two items.
        toolbar
                .getMenu()
                .add("Contact us")
                    .setOnMenuItemClickListener(item -> {
                        observer.onContactUs();
                        return true;
                    });

        runButtonUnblockTimer(state);
    }

    private void runButtonUnblockTimer(PhoneNumberAuthenticationState state) {
        // timerStartedAt is the moment the resend button may unblock: the code-sent time plus 60
        // seconds.
        DateTime now = DateTime.now();
        DateTime timerStartedAt = state
                .codeSentTime()
                .plusSeconds(60);

        // No countdown starts once that moment has passed or while one is already running; in that
        // case the button is left as it is.
        if (now.isBefore(timerStartedAt) && timerSubscription == null) {
            // Whole seconds, truncated: a code sent 14.6 s ago leaves 45.4 s, which gives 45.
            int secondsLeftToUnblockResendButton = Seconds.secondsBetween(now, timerStartedAt).getSeconds();
            // With 45 left, the interval emits 0, 1, … one second apart, mapped to 45, 44, …;
            // takeWhile passes values down to 1 and completes on 0 about 45 s later, which
            // re-enables the button. The label therefore first changes one second after the start.
            // observeOn is needed because interval ticks on a background scheduler, while the
            // button may only be changed on the main thread.
            this.timerSubscription = Observable
                    .interval(1, TimeUnit.SECONDS)
                    .map(t -> secondsLeftToUnblockResendButton - t)
                    .takeWhile(t -> t > 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateResendButtonWithTimeLeftToUnblock,
                            throwable -> {
                                Toast.makeText(context, throwable.toString(), Toast.LENGTH_LONG)
                                        .show();
                                enableResendButtonAndDisposeTimer();
                            }, this::enableResendButtonAndDisposeTimer);
        }
    }

    /**
     * Called from the completion and error callbacks, which come at least a second after
     * subscribe, so the field is already set. Clearing it lets a later show start a new countdown.
     */
    private void enableResendButtonAndDisposeTimer() {
        timerSubscription.dispose();
        timerSubscription = null;
        enableResendButton();
    }

    private void enableResendButton() {
        btnResendCode.setText("Resend code");
        // The blue tint marks the enabled state; disableResendButton uses grey.
        btnResendCode.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.blue_light)));
        btnResendCode.setEnabled(true);
    }

    /**
     * Receives the remaining seconds, so 45 shows "Resend code (45)".
     */
    private void updateResendButtonWithTimeLeftToUnblock(Long currentTime) {
        disableResendButton("Resend code (" + currentTime + ")");
    }

    private void disableResendButton(String text) {
        btnResendCode.setText(text);
        btnResendCode.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.disabled_grey)));
        btnResendCode.setEnabled(false);
    }

    void hide() {
        smsSubmissionLayout.setVisibility(View.GONE);
        toolbar.getMenu().clear();
    }

    void requestFocus() {
        smsSubmissionLayout.requestFocus();
    }

    /**
     * Stops a running countdown without re-enabling the button, and leaves the field set.
     */
    void dispose() {
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
    }

    public void setOneTimeCode(String code) {
        etSmsCode.setText(code);
    }
}

/*
 * Wraps the phone number layout. It reads, trims and submits the typed number, can prefill it,
 * toggles the layout's visibility, and brings up the keyboard on the field.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cytelio.thebroapp.R;

/**
 * Phone number entry step. The number goes to the observer from the submit button or the
 * keyboard's done action; an empty field submits nothing.
 */
class PhoneNumberInputView {

    private final PhoneNumberViewEventObserver observer;
    private final Context context;
    private final View phoneNumberInputLayout;
    private final EditText etPhoneNumber;

    PhoneNumberInputView(PhoneNumberViewEventObserver observer,
                         Context context,
                         View phoneNumberInputLayout) {
        this.observer = observer;
        this.context = context;
        this.phoneNumberInputLayout = phoneNumberInputLayout;

        etPhoneNumber = phoneNumberInputLayout.findViewById(R.id.enter_phone_number_et);
        phoneNumberInputLayout.findViewById(R.id.submit_phone_number_cta).setOnClickListener(v -> submit());
        // Returning true consumes IME_ACTION_DONE, so the default done handling does not also run.
        // Every other action returns false and keeps its normal behaviour.
        etPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });
    }

    private void submit() {
        // The number is trimmed first, so a field holding only spaces counts as empty and nothing
        // is sent.
        String number = etPhoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(number)) {
            observer.onPhoneNumberSubmitted(number);
        }
    }

    void setNumber(String number) {
        etPhoneNumber.setText(number);
        // Moves the cursor after the set text, so typing continues at the end of the number.
        etPhoneNumber.setSelection(etPhoneNumber.length());
    }

    void show() {
        phoneNumberInputLayout.setVisibility(View.VISIBLE);
    }

    void hide() {
        phoneNumberInputLayout.setVisibility(View.GONE);
    }

    void requestFocus() {
        // Focus comes first so the keyboard attaches to this field. SHOW_IMPLICIT is only a
        // request, and the system may decline to show the keyboard.
        etPhoneNumber.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
    }
}

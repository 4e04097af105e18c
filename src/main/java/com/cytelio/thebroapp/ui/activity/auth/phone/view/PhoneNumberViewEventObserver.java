/*
 * Callbacks through which the phone login views report the number, code, resend and contact
 * actions.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.view;

public interface PhoneNumberViewEventObserver {
    void onPhoneNumberSubmitted(String number);

    void onContactUs();

    void onNewVerificationCodeRequested();

    void onVerificationCodeSubmitted(String code);
}

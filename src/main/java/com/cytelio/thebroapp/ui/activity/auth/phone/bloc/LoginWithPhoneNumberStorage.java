/*
 * Declares storage for a phone sign-in: a verification id and a login token as strings, plus a
 * resend token object.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import com.google.firebase.auth.PhoneAuthProvider;

public interface LoginWithPhoneNumberStorage {

    void storeVerificationId(String verificationId);

    void storeResendToken(PhoneAuthProvider.ForceResendingToken forceResendingToken);

    String getVerificationId();

    String getToken();

    void setToken(String token);
}

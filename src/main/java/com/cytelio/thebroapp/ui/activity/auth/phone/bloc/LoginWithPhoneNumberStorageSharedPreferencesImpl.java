/*
 * Implements that storage over SharedPreferences. The verification id and the login token are
 * written as strings under two separate keys with apply(), so a later read in this process sees
 * them at once while the disk write happens asynchronously. The resend token object is kept only
 * in a field of this instance and is never written to preferences. Reading an id or token that was
 * never written yields null.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import android.content.SharedPreferences;

import com.google.firebase.auth.PhoneAuthProvider;

public class LoginWithPhoneNumberStorageSharedPreferencesImpl implements LoginWithPhoneNumberStorage {
    private final SharedPreferences preferences;
    private PhoneAuthProvider.ForceResendingToken token;


    public LoginWithPhoneNumberStorageSharedPreferencesImpl(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void storeVerificationId(String verificationId) {
        preferences.edit()
                .putString("LoginWithPhoneNumberStorageSharedPreferencesImpl_verificationId",
                        verificationId)
                .apply();
    }

    @Override
    public void storeResendToken(PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        this.token = forceResendingToken;
    }

    @Override
    public String getVerificationId() {
        return preferences
                .getString("LoginWithPhoneNumberStorageSharedPreferencesImpl_verificationId",
                        null);
    }

    /**
     * Reads the login-token key that setToken writes, not the resend token held in memory; returns
     * null until setToken has run.
     */
    @Override
    public String getToken() {
        return preferences
                .getString("LoginWithPhoneNumberStorageSharedPreferencesImpl_firebase_login_token",
                        null);
    }

    @Override
    public void setToken(String token) {
        preferences.edit()
                .putString("LoginWithPhoneNumberStorageSharedPreferencesImpl_firebase_login_token",
                        token)
                .apply();
    }
}

/*
 * Stores the phone secret and its phone number together in the app-private secret_shared_prefs
 * file and reads them back as a pair.
 */
package com.cytelio.thebroapp.framework.infrastructure.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.infrastructure.security.SecretMetadataStorage;

public class PreferencesSecretMetadataStorage implements SecretMetadataStorage {

    /**
     * Opened once when the class loads, so App.getContext() must already return a context before
     * this class is first used.
     */
    private static final SharedPreferences preferences = App.getContext().getSharedPreferences("secret_shared_prefs", Context.MODE_PRIVATE);

    @Override
    public void putSecret(final String secret, @NonNull final String phoneNumber) {
        Log.d("PreferencesSecretMetada", "putSecret() called with: phoneNumber = [" + phoneNumber + "]");
        // Both keys are written in one edit, so they are applied together.
        preferences.edit().putString("secret_phone", secret).putString("secret_phone/phone_number", phoneNumber).apply();
    }

    public Pair<String, String> getSecret() {
        // Missing entries come back as empty strings, so a pair of empty strings means nothing has
        // been stored.
        final String secret = preferences.getString("secret_phone", "");
        final String phoneNumber = preferences.getString("secret_phone/phone_number", "");
        Log.d("PreferencesSecretMetada", "getSecret() called");
        return new Pair<>(secret, phoneNumber);
    }
}

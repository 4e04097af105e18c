/*
 * Keeps one phone number in the given preferences under Bro.PhoneNumberString; get returns an
 * empty string when none is stored.
 */
package com.cytelio.thebroapp.framework.infrastructure.authentication.phone;

import android.content.SharedPreferences;

import com.cytelio.thebroapp.infrastructure.authentication.phone.PhoneNumberStorage;

public class PreferencesBackedPhoneNumberStorage implements PhoneNumberStorage {

    private final SharedPreferences preferences;

    public PreferencesBackedPhoneNumberStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void put(String phoneNumber) {
        // apply writes to disk asynchronously, but get sees the new value at once.
        preferences.edit().putString("Bro.PhoneNumberString", phoneNumber).apply();
    }

    @Override
    public String get() {
        return preferences.getString("Bro.PhoneNumberString", "");
    }

    @Override
    public void clear() {
        // Putting null removes the key, so a later get falls back to the empty string.
        preferences.edit().putString("Bro.PhoneNumberString", null).apply();
    }

}

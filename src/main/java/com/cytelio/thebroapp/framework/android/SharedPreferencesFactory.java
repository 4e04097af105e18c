/*
 * Opens the app-private preferences file named sharedPrefs from the given context each time create
 * is called.
 */
package com.cytelio.thebroapp.framework.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFactory {

    private final Context context;

    public SharedPreferencesFactory(Context context) {
        this.context = context;
    }


    public SharedPreferences create() {
        return context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

}

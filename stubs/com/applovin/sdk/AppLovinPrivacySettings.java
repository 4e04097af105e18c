// Stand-in for com.applovin.sdk.AppLovinPrivacySettings: no consent is ever recorded here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static boolean hasUserConsent(Context context) {
        return false;
    }
}

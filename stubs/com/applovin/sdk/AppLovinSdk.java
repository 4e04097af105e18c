// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdk: initialises with no ad network; consent does
// not apply (no ads are served), and a consent dialog request is dismissed at once.
package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static class UserService {
        public interface OnConsentDialogDismissListener {
            void onDismiss();
        }

        public void showConsentDialog(Activity activity, OnConsentDialogDismissListener listener) {
            listener.onDismiss();
        }
    }

    private static AppLovinSdk instance;
    private final UserService userService = new UserService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        getInstance(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(
                new AppLovinSdkConfiguration(AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY)));
    }

    public UserService getUserService() {
        return userService;
    }
}

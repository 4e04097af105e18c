package com.cytelio.thebroapp.ui.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a uri in a Custom Tab, or through the fallback when no browser supports Custom Tabs.
 */
public class CustomTabActivityHelper {

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, Intent customTabIntent, Uri uri, CustomTabFallback fallback) {
        String packageName = CustomTabsHelper.getPackageNameToUse(activity, uri);
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabIntent.setPackage(packageName);
            customTabIntent.setData(uri);
            activity.startActivity(customTabIntent);
        }
    }
}

package com.cytelio.thebroapp.ui.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Builds Custom Tab intents and finds a browser that can show them.
 */
public class CustomTabsHelper {

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    /**
     * A VIEW intent carrying this extra (even with no session) asks the browser for a Custom Tab.
     */
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public static Intent getCustomTabIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_SESSION, null);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * The first browser for the uri that offers the Custom Tabs service, or null if none does.
     */
    @Nullable
    static String getPackageNameToUse(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0)) {
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }
}

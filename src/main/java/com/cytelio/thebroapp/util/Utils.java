/*
 * Static helpers for the app: device id, JSON parsing through one configured Gson, intents for a
 * web page, mail, the Play Store or a custom tab, cache clearing, view screenshots, hiding the
 * keyboard and tab fonts. The Gson instance is the only shared state. Each intent helper either
 * checks for a handler first or catches ActivityNotFoundException, so a missing app leads to a
 * fallback or to nothing instead of a crash.
 */
package com.cytelio.thebroapp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.api.deserializer.ErrorBodyDeserializer;
import com.cytelio.thebroapp.api.deserializer.StringDeserializer;
import com.cytelio.thebroapp.ui.customtabs.CustomTabActivityHelper;
import com.cytelio.thebroapp.ui.customtabs.CustomTabsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

/**
 * The app's shared helpers (Util holds the image-size one).
 */
public class Utils extends Util {

    /**
     * Objects and arrays in String fields are kept as their JSON text, as the REST client does.
     * Error bodies are read from their "errors" object.
     */
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(String.class, new StringDeserializer())
            .registerTypeAdapter(ErrorBody.class, new ErrorBodyDeserializer())
            .create();

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Any String field and any ErrorBody here go through the deserializers registered on sGson;
     * malformed JSON throws Gson's JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }

    public static void openWebPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity is null when no installed app handles the intent; the start is then
        // skipped, since startActivity would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void openEmailClient(Context context, String address) {
        // fromParts gives a mailto: URI, and ACTION_SENDTO with it matches only apps that handle
        // that scheme.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The Play Store app if present, else the store's web page.
     */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openWebPage(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openCustomTab(Activity activity, String url, View viewForSnackbar) {
        try {
            // The lambda is handed to CustomTabActivityHelper as a callback that opens the URI
            // with a plain ACTION_VIEW intent; an ActivityNotFoundException that reaches this call
            // becomes a short snackbar on viewForSnackbar.
            CustomTabActivityHelper.openCustomTab(activity, CustomTabsHelper.getCustomTabIntent(activity),
                    Uri.parse(url), (fallbackActivity, uri) -> fallbackActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri)));
        } catch (ActivityNotFoundException e) {
            Snackbar.make(viewForSnackbar, R.string.error_browser_not_found, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the app's cached files (such as the last cropped photo). Preferences and the
     * database are left alone.
     */
    public static void clearApplicationData(Context context) {
        // listFiles is null when the directory cannot be read; only the contents are deleted, and
        // the cache directory itself stays.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // Null for a plain file, which ends the recursion; children are deleted first because
        // File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The view as drawn now, or null when there is no view or it has not been laid out.
     */
    @Nullable
    public static Bitmap createScreenshot(Context context, @Nullable View view) {
        // Width and height are 0 before layout, and createBitmap throws IllegalArgumentException
        // for a zero size.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel: a 1080 x 1920 view needs 1080 * 1920 * 4 = 8,294,400
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void hideKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        // hideSoftInputFromWindow needs a window token, taken from the focused view; with nothing
        // focused, nothing is hidden.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Applies the typeface to every tab's title.
     */
    public static void changeTabsFont(TabLayout tabLayout, Typeface typeface) {
        // Assumes TabLayout's child 0 is the strip holding one ViewGroup per tab, with the title
        // TextView as a direct child of that tab view; icons and deeper views are left as they
        // are.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                View child = tab.getChildAt(j);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
            }
        }
    }
}

package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.Intent;

import com.cytelio.thebroapp.deomainModel.Profile;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BroBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in on localhost, started once for all tests, and waits on the app's main looper. */
public final class Backend {

    public static final BroBackend SERVER;

    static {
        try {
            SERVER = BroBackend.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("thebroapp.api.base_url", SERVER.baseUrl());
    }

    private Backend() {
    }

    /** Call from @BeforeClass: the app reads the server's address when it starts. */
    public static void start() {
    }

    /**
     * Signs a Facebook account in through the app's own login call and stores the profile as the
     * login screen does, after clearing the session an earlier test left; returns it. The account is
     * created on the server on first use.
     */
    public static Profile signIn(String facebookToken) {
        App.getDataManager().clearCurrentUserSession();
        Profile[] profile = new Profile[1];
        App.getApiManager().loginFacebook(facebookToken).subscribe(p -> profile[0] = p);
        waitFor(() -> profile[0] != null);
        App.getDataManager().storeProfile(profile[0]);
        return profile[0];
    }

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        enableButterKnifeClicks();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * ButterKnife's click debouncer re-enables clicks from a post to the main looper; when an earlier
     * test ended before that ran, Robolectric's looper reset dropped it and taps would be ignored.
     */
    public static void enableButterKnifeClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

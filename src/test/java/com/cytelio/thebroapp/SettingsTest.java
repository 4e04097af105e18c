/*
 * Drives the settings screen against the local backend, with a fresh account per test. Switch
 * values must reach the server's profile and come back when the screen reopens, and the FAQ row
 * must start a view of its https link. Disabling or deleting the account must leave the app at its
 * launch screen with no token or profile. The helpers tap views and dialog buttons and then run
 * the main looper one frame, and waitFor polls a condition while stepping the looper.
 */
package com.cytelio.thebroapp;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.SettingsActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: its switches, and disable and delete, each ending the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs once per class, so all tests share one server; each signs in with its own Facebook
     * token, which the server turns into a new account on first use.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Each call builds a new activity from the screen's own intent, so a second call acts as a
     * restart that reads the saved state again.
     */
    private static SettingsActivity open() {
        return Backend.open(SettingsActivity.class, SettingsActivity.newIntent(App.getContext()));
    }

    @Test
    public void switchesAreSavedAndSurviveARestart() {
        BroBackend.Account me = Backend.SERVER.account(Backend.signIn("fb-local-settings").getId());
        SettingsActivity settings = open();
        ((SwitchCompat) settings.findViewById(R.id.switch_distance)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switch_push_vibration)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.switch_metric_imperial)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.switch_push)).setChecked(false);
        // The test takes the distance switch being enabled again as the sign that its save request
        // has ended.
        waitFor(() -> settings.findViewById(R.id.switch_distance).isEnabled());
        // BroBackend serves each request while holding a lock on itself, so holding that lock
        // reads the profile while no request is changing it.
        synchronized (Backend.SERVER) {
            assertEquals(1, me.profile.get("hide_distance").getAsInt());
        }

        // The new screen must show all four values as set above: distance and units on, push and
        // vibration off.
        SettingsActivity restarted = open();
        assertTrue(((SwitchCompat) restarted.findViewById(R.id.switch_distance)).isChecked());
        assertFalse(((SwitchCompat) restarted.findViewById(R.id.switch_push)).isChecked());
        assertFalse(((SwitchCompat) restarted.findViewById(R.id.switch_push_vibration)).isChecked());
        assertTrue(((SwitchCompat) restarted.findViewById(R.id.switch_metric_imperial)).isChecked());
    }

    @Test
    public void faqOpensInTheBrowser() throws Exception {
        Backend.signIn("fb-local-links");
        // A browser activity with a VIEW filter for https is registered, so the package manager
        // has an activity to resolve the FAQ link to.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(App.getContext().getPackageManager()).addIntentFilterForActivity(browser, web);

        SettingsActivity settings = open();
        tap(settings.findViewById(R.id.ll_faq));
        assertEquals("https://www.sampleapp.example/android-faq",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void disableEndsTheSession() {
        Profile profile = Backend.signIn("fb-local-disable");
        SettingsActivity settings = open();
        tap(settings.findViewById(R.id.ll_disable_account));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertSessionEnded(settings);
        synchronized (Backend.SERVER) {
            assertTrue(Backend.SERVER.account(profile.getId()).profile.get("is_disabled").getAsBoolean());
        }
    }

    @Test
    public void deleteOffersFreePremiumOnceThenDeletesTheAccount() {
        long id = Backend.signIn("fb-local-delete").getId();
        SettingsActivity settings = open();
        // The first delete keeps the account: the screen answers with the premium suggestion
        // dialog, found by a tag that is the dialog class's full name.
        confirmDelete(settings);
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag(
                "com.cytelio.thebroapp.ui.fragment.dialog.PremiumSuggestionDialog") != null);
        tap(settings.getSupportFragmentManager().findFragmentByTag(
                "com.cytelio.thebroapp.ui.fragment.dialog.PremiumSuggestionDialog")
                .getView().findViewById(R.id.button_try));
        // Try grants premium: the test waits for the app's own flag, then checks the server's
        // profile.
        waitFor(() -> App.getDataManager().isCurrentUserPremium());
        synchronized (Backend.SERVER) {
            assertTrue(Backend.SERVER.account(id).profile.get("is_premium").getAsBoolean());
        }

        // The second delete goes through: the server's delete call drops the account, so
        // account(id) returns null.
        confirmDelete(settings);
        assertSessionEnded(settings);
        synchronized (Backend.SERVER) {
            assertNull(Backend.SERVER.account(id));
        }
    }

    /** Delete account, "delete instead", then the typed confirmation. */
    private static void confirmDelete(SettingsActivity settings) {
        // In the first dialog the negative button goes on to delete; the second wants the
        // R.string.delete text in its first text field before its positive button deletes.
        tap(settings.findViewById(R.id.ll_delete_account));
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = latestDialog();
        editText(confirm.getWindow().getDecorView()).setText(settings.getString(R.string.delete));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The screen's clicks go through ButterKnife, which ignores every click until the main looper
     * has run the task each click posts; so each tap runs the looper.
     */
    private static void tap(View view) {
        view.performClick();
        // idleFor advances the main looper's clock one 16 ms frame and runs only what is due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The dialog hands a button's click to its listener through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Backend.waitFor, but runs the main looper a frame at a time: the screen's loader animates
     * until its request ends, and running the looper until idle would not return meanwhile.
     */
    private static void waitFor(BooleanSupplier condition) {
        // The condition is checked before any step, so one that already holds returns at once;
        // otherwise it fails with "timed out" after 20 seconds.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // The sleep gives the HTTP server's thread real time to answer between looper
                // steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logging out restarts the app at its launch screen, from the application. */
    private static void assertSessionEnded(SettingsActivity settings) {
        // A one-element array lets the lambda keep the intent it found: getNextStartedActivity
        // removes each intent it returns, so a second call would not return it.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(settings.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(App.getSPManager().getToken()));
        assertNull(App.getDataManager().getProfile());
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AlertDialog) dialog;
    }

    /**
     * Depth-first search through the view tree: returns the first EditText in child order, or null
     * when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Robolectric tests that drive the app against the local backend server through account states: a
 * banned user is logged out and warned on the login screen, a disabled account is re-enabled or
 * logged out from the re-enable screen, and the location permission and location setting gate the
 * main screen. Each test builds its user on the server and in the app's stored profile. It then
 * follows the intents the screens start, running the main looper until each one appears. The
 * server must be up before the app reads its address, hence startBackend in @BeforeClass.
 */
package com.cytelio.thebroapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.ReEnableAccountActivity;
import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blocked notice, re-enable, location permission, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatesTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void clearFacebookAccount() {
        // Cleared after every test so that values set during one test are not seen by the next.
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.birthday");
        System.clearProperty("facebook.gender");
    }

    /** A signed-up bro, approved and out of registration, signed in on this device. */
    private static Profile signedUpBro(String facebookId) {
        // signIn stored the profile as the server first returned it. The server record is then
        // marked not new and approved, and the local copy is updated to match and stored again.
        Profile profile = Backend.signIn("fb-local-" + facebookId);
        Backend.SERVER.account(profile.getId()).profile.addProperty("is_new", false);
        Backend.SERVER.approve(profile.getId());
        profile.setNew(false);
        App.getDataManager().storeProfile(profile);
        return profile;
    }

    private static void setLocation(boolean permitted, boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        // A false permitted grants nothing but does not revoke an earlier grant; the location
        // switch is set in both cases.
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(enabled);
    }

    /** The next activity the app started (from any context). */
    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Watches the application's shadow rather than one activity's, because logoutCurrentUser
        // starts LaunchActivity from the app; the one-element array lets the lambda hand out the
        // intent it polled.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a ButterKnife-bound button; it takes taps again once the main looper has run. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper lets the callbacks posted by the click run, including the one
        // that lets ButterKnife accept the next tap.
        ShadowLooper.idleMainLooper();
    }

    private static int status(String token) {
        try {
            HttpURLConnection call = (HttpURLConnection) new URL(Backend.SERVER.baseUrl() + "account").openConnection();
            // getResponseCode returns 4xx codes such as 401 without throwing; IOException is
            // rethrown as AssertionError so the method fits a BooleanSupplier.
            call.setRequestProperty("X_BRO_TOKEN", token);
            return call.getResponseCode();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent launch() {
        // LaunchActivity decides where a signed-in user goes; the intent it starts is returned for
        // the caller to open.
        return Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
    }

    /** The user disables the account as the settings screen does, and signs in with Facebook again. */
    private static ReEnableAccountActivity disabledAccountSignsInAgain(String facebookId) {
        signedUpBro(facebookId);
        Boolean[] disabled = new Boolean[1];
        // Disables the account on the server through the app's own API call, waits for the answer,
        // then logs out locally.
        App.getApiManager().disableAccount().subscribe(ok -> disabled[0] = ok);
        Backend.waitFor(() -> disabled[0] != null);
        App.logoutCurrentUser(false, false);
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Signing in with Facebook again as the same user must lead to the re-enable screen rather
        // than to registration or the main screen.
        Intent next = Backend.nextStarted(FacebookLoginTest.tapFacebookLogin(facebookId, "01/31/1990", "male"));
        assertEquals(ReEnableAccountActivity.class.getName(), next.getComponent().getClassName());
        return Backend.open(ReEnableAccountActivity.class, next);
    }

    @Test
    public void blockedBroIsLoggedOutAndToldSoOnTheLoginScreen() {
        Profile profile = signedUpBro("blocked");
        // The ban is made on the server only; the app learns of it from the answer to its next API
        // call.
        Backend.SERVER.ban(profile.getId());
        // The main screen's first call: the server answers that the user is blocked.
        App.getApiManager().getProfile().subscribe(p -> { }, e -> { });

        Intent restart = nextStarted();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // With a default of false, this holds only if the extra is present and true.
        assertTrue(restart.getBooleanExtra("is_user_blocked", false));
        assertNull(App.getDataManager().getProfile());

        AuthenticatorActivity login = Backend.open(AuthenticatorActivity.class,
                Backend.nextStarted(Backend.open(LaunchActivity.class, restart)));
        // The notice is the latest dialog shown; its text is compared with the localized string
        // rather than a literal.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.you_have_been_blocked),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void disabledAccountIsReEnabled() {
        ReEnableAccountActivity screen = disabledAccountSignsInAgain("resting");
        tap(screen, R.id.btn_re_enable);
        Intent next = Backend.nextStarted(screen);
        assertEquals(LocationPermissionActivity.class.getName(), next.getComponent().getClassName());
        long id = App.getDataManager().getProfile().getId();
        assertFalse(Backend.SERVER.account(id).profile.get("is_disabled").getAsBoolean());
    }

    @Test
    public void locationPermissionAndSettingLeadToTheMainScreen() {
        signedUpBro("wanderer");
        // Starts with no permission and location off, so the screen first asks for the permission.
        setLocation(false, false);
        ActivityController<LocationPermissionActivity> controller =
                Robolectric.buildActivity(LocationPermissionActivity.class, launch()).setup();
        LocationPermissionActivity screen = controller.get();
        tap(screen, R.id.btn_enable_locations);

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        setLocation(true, false);
        // Robolectric records the request but does not answer it, so the grant is set and the
        // result is delivered by hand; with location still off, the screen opens the location
        // settings.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Backend.nextStarted(screen).getAction());

        setLocation(true, true);
        // Pausing and resuming mimics coming back from settings; with location now on, the screen
        // moves on to MainActivity.
        controller.pause().resume();
        assertEquals(MainActivity.class.getName(), Backend.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        ReEnableAccountActivity screen = disabledAccountSignsInAgain("leaving");
        // Read before the tap, since logout clears the stored token.
        String token = App.getSPManager().getToken();
        tap(screen, R.id.btn_cancel);

        Intent restart = Backend.nextStarted(screen);
        assertNull(App.getDataManager().getProfile());
        assertTrue(App.getSPManager().getToken() == null || App.getSPManager().getToken().isEmpty());
        Intent login = Backend.nextStarted(Backend.open(LaunchActivity.class, restart));
        assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());
        // With a default of true, this passes only when the extra is present and false; the old
        // token is then polled until the server answers 401.
        assertFalse(login.getBooleanExtra("is_user_blocked", true));

        // The server ended the session: the old token no longer opens the account.
        Backend.waitFor(() -> status(token) == 401);
    }
}

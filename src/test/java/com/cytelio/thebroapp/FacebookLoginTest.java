/*
 * Runs the Facebook login path a new user meets: LaunchActivity starts AuthenticatorActivity, the
 * Facebook button is clicked and the terms dialog accepted. Three system properties describe the
 * Facebook account used. tapFacebookLogin sets them, and they are cleared after every test so one
 * test's account cannot carry into the next. Outcomes are read from the next activity started or,
 * for refusals, from the latest dialog's message.
 */
package com.cytelio.thebroapp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.activity.registration.BasicInfoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Facebook login from the login screen the app opens for a new user. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void clearFacebookAccount() {
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.birthday");
        System.clearProperty("facebook.gender");
    }

    /** Opens the login screen as the app does, taps the Facebook button and accepts the terms. */
    static AuthenticatorActivity tapFacebookLogin(String id, String birthday, String gender) {
        // Each call overwrites all three properties, so consecutive logins within one test use
        // only the latest account.
        System.setProperty("facebook.id", id);
        System.setProperty("facebook.birthday", birthday);
        System.setProperty("facebook.gender", gender);
        // A fully set-up LaunchActivity with no signed-in user starts the login screen; its intent
        // is taken and opened the way the app would open it.
        Intent login = Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        AuthenticatorActivity activity = Backend.open(AuthenticatorActivity.class, login);
        activity.findViewById(R.id.btn_login_with_fb).performClick();
        // ButterKnife takes clicks again once the main looper has run.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void newAccountRegistersAndExistingOneOpensTheMainFlow() {
        // The first login with a fresh id registers and continues to BasicInfoActivity.
        String next = Backend.nextStarted(tapFacebookLogin("newbro", "01/31/1990", "male"))
                .getComponent().getClassName();
        assertEquals(BasicInfoActivity.class.getName(), next);

        long id = App.getDataManager().getProfile().getId();
        // Marking the server profile as no longer new makes the same Facebook id count as an
        // existing account. The second login must open LocationPermissionActivity and keep the
        // stored profile id.
        Backend.SERVER.account(id).profile.addProperty("is_new", false);
        next = Backend.nextStarted(tapFacebookLogin("newbro", "01/31/1990", "male")).getComponent().getClassName();
        assertEquals(LocationPermissionActivity.class.getName(), next);
        assertEquals(id, App.getDataManager().getProfile().getId());
    }

    @Test
    public void femaleAndUnderAgeAccountsAreRefused() {
        assertRefused(tapFacebookLogin("sis", "01/31/1990", "female"), R.string.sorry_you_are_female);
        // 17L keeps the product in long: 17 × 365 × 24 × 3600 × 1000 = 536,112,000,000 ms, far
        // past the range of int. With no leap days counted this falls a few days short of 17
        // years, still well under 18.
        String birthday = new SimpleDateFormat("MM/dd/yyyy").format(
                new Date(System.currentTimeMillis() - 17L * 365 * 24 * 3600 * 1000));
        assertRefused(tapFacebookLogin("kid", birthday, "male"), R.string.sorry_you_are_under_18);
        // Eighteen in ten days is still under age, and the button can be used again.
        Calendar almostEighteen = Calendar.getInstance();
        almostEighteen.add(Calendar.YEAR, -18);
        almostEighteen.add(Calendar.DAY_OF_MONTH, 10);
        // Month-first date format, matching the other birthdays such as 01/31/1990.
        AuthenticatorActivity refused = tapFacebookLogin("almost", new SimpleDateFormat("MM/dd/yyyy").format(almostEighteen.getTime()), "male");
        assertRefused(refused, R.string.sorry_you_are_under_18);
        assertEquals(refused.getString(R.string.connect_with_fb),
                ((TextView) refused.findViewById(R.id.btn_login_with_fb)).getText().toString());
    }

    private static void assertRefused(AuthenticatorActivity activity, int message) {
        // A one-element array lets the waiting lambda keep the dialog it found. The dialog counts
        // only once its message view shows exactly the expected text.
        Dialog[] refusal = new Dialog[1];
        Backend.waitFor(() -> (refusal[0] = ShadowDialog.getLatestDialog()) != null
                && refusal[0].findViewById(android.R.id.message) instanceof TextView
                && activity.getString(message).equals(
                ((TextView) refusal[0].findViewById(android.R.id.message)).getText().toString()));
        // A refusal starts no activity and leaves the login screen open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Starts LaunchActivity from scratch for each check and reads which screen it routes to. With no
 * stored user it goes to login. For a stored, no longer new profile flagged as on the wait list,
 * the route follows the queue status the backend reports, which the test changes between launches.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.widget.Button;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Builds, creates and resumes a fresh LaunchActivity and returns the intent it started.
     */
    private static Intent launch() {
        return Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
    }

    @Test
    public void newUserLandsOnLogin() {
        Intent next = launch();
        assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
        AuthenticatorActivity login = Backend.open(AuthenticatorActivity.class, next);
        assertEquals(login.getString(R.string.connect_with_fb),
                ((Button) login.findViewById(R.id.btn_login_with_fb)).getText().toString());
    }

    @Test
    public void waitListedUserIsRoutedByTheQueueStatusOnTheServer() {
        Profile[] profile = {Backend.signIn("fb-local-waiting")};
        profile[0].setNew(false);
        App.getDataManager().storeProfile(profile[0]);
        App.getSPManager().setIsInWaitList(true);

        Intent waiting = launch();
        assertEquals(WaitListActivity.class.getName(), waiting.getComponent().getClassName());
        // The default is true, so a missing extra fails this check; the check below uses false for
        // the same reason.
        assertFalse(waiting.getBooleanExtra("declined", true));

        // A decline with a reason must reach the wait list screen as the declined flag and its
        // message.
        Backend.SERVER.decline(profile[0].getId(), "Add a photo of your face");
        Intent declined = launch();
        assertTrue(declined.getBooleanExtra("declined", false));
        assertEquals("Add a photo of your face", declined.getStringExtra("decline_message"));

        Backend.SERVER.approve(profile[0].getId());
        // Once approved, the same stored user goes on to LocationPermissionActivity.
        assertEquals(LocationPermissionActivity.class.getName(), launch().getComponent().getClassName());
    }
}

package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.Intent;

import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.activity.registration.UserDeclinedActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDeclinedTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The stored profile outlives a test: leave no one signed in for the next. */
    @After
    public void signOut() {
        App.getDataManager().clearCurrentUserSession();
    }

    @Test
    public void aDeclinedBroEditsHisProfileAndIsBackInTheWaitList() {
        long me = Backend.signIn("fb-local-declined-bro").getId();
        Backend.SERVER.decline(me, "Tell us more about you");

        WaitListActivity waitList = WaitListTest.waitList();
        Intent declined = Backend.nextStarted(waitList);
        UserDeclinedActivity notice = Backend.open(UserDeclinedActivity.class, declined);
        BasicInfoTest.tap(notice, R.id.btn_edit_profile);
        Intent edit = Backend.nextStarted(notice);
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("from_wait_list", false));

        // What the profile editor saves before it answers RESULT_OK (its screen is tested with the profile jobs).
        boolean[] saved = {false};
        App.getApiManager().saveProfileChanges(new ProfileEdit()
                .setAboutInfo("A bro who likes the mountains, a good burger and long talks."))
                .subscribe(p -> saved[0] = true);
        Backend.waitFor(() -> saved[0]);
        shadowOf(notice).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        shadowOf(waitList).receiveResult(declined, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        WaitListTest.place(waitList);
    }
}

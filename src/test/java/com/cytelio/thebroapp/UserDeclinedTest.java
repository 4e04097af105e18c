/*
 * Follows a declined account from the wait list through the decline notice into the profile editor
 * and back. The notice shows the server's reason, and the editor saves an about-me and answers
 * RESULT_OK. Once that result is handed back up the chain, the wait list again shows a place that
 * moves when the account ahead is approved.
 */
package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.activity.registration.UserDeclinedActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
    public void aDeclinedBroEditsHisProfileAndIsBackInTheWaitList() throws Exception {
        // Signed up first, this account has the lower id and so stands ahead: the server's place
        // counts waiting accounts whose ids are at most one's own.
        long ahead = Backend.signIn("fb-local-declined-bro-ahead").getId();
        long me = Backend.signIn("fb-local-declined-bro").getId();
        // What basic info left: city and birthday, on the server and on the phone.
        App.getApiManager().saveProfileChanges(new ProfileEdit().setCity("Austin").setBirthday("1990-6-15")).subscribe(App.getDataManager()::storeProfile);
        // The save is asynchronous; the city reaching the stored profile shows it has been stored.
        Backend.waitFor(() -> "Austin".equals(App.getDataManager().getProfile().getCity()));
        Backend.SERVER.decline(me, "Tell us more about you");

        WaitListActivity waitList = WaitListTest.waitList();
        // The wait list, on the declined status, starts the notice; that intent is kept to return
        // the notice's result to the wait list later.
        Intent declined = Backend.nextStarted(waitList);
        UserDeclinedActivity notice = Backend.open(UserDeclinedActivity.class, declined);
        assertEquals("Tell us more about you", ((TextView) notice.findViewById(R.id.text_decline_message)).getText().toString());
        BasicInfoTest.tap(notice, R.id.btn_edit_profile);
        Intent edit = Backend.nextStarted(notice);
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("from_wait_list", false));

        // He writes his about-me, confirms, and the editor answers RESULT_OK.
        EditProfileActivity editor = Backend.open(EditProfileActivity.class, edit);
        // The city appearing in the editor shows the profile has loaded before the about-me is
        // typed.
        Backend.waitFor(() -> EditProfileTest.withText(editor.getWindow().getDecorView(), "Austin") != null);
        ((EditText) editor.findViewById(R.id.ll_about_info).findViewById(R.id.input))
                .setText("A bro who likes the mountains, a good burger and long talks.");
        EditProfileTest.save(editor);
        Backend.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment") != null);
        // Running the main looper lets the dialog fragment create its dialog before getDialog is
        // called.
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The about-me reached the server as the profile's info field.
        assertTrue(Backend.SERVER.account(me).profile.has("info"));

        // Activities opened one by one do not pass results here, so each is relayed by hand. The
        // editor's result goes to the notice, which must then finish with RESULT_OK too. The
        // notice's code and intent then go to the wait list under the intent that started the
        // notice.
        shadowOf(notice).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        shadowOf(waitList).receiveResult(declined, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        int place = WaitListTest.place(waitList);

        // Pulled to refresh, the list shows his place once the bro ahead is approved.
        Backend.SERVER.approve(ahead);
        WaitListTest.pullToRefresh(waitList);
        Backend.waitFor(() -> WaitListTest.place(waitList) == place - 1);
    }
}

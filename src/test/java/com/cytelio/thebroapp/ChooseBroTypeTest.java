/*
 * Checks the bro-type step of registration from the screen to the server. Pressing continue with
 * nothing chosen shows an error toast and saves nothing. Choosing dark skin and the last listed
 * type saves both on the account, clears is_new and hands over to the launch screen, which sends
 * the still wait-listed user to the wait list. Each test signs out afterward so its stored profile
 * does not reach the next one.
 */
package com.cytelio.thebroapp;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.activity.registration.ChooseBroTypeActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChooseBroTypeTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, before any test signs in through Backend.
        Backend.start();
    }

    /** The stored profile outlives a test: leave no one signed in for the next. */
    @After
    public void signOut() {
        App.getDataManager().clearCurrentUserSession();
    }

    @Test
    public void theChosenTypeAndSkinColourAreSavedAndTheNewBroWaitsForApproval() {
        // Each test uses its own sign-in token, so it gets its own server account.
        long userId = Backend.signIn("fb-local-bro-type").getId();
        // As the phone sign-up leaves it.
        App.getSPManager().setIsInWaitList(true);
        ChooseBroTypeActivity screen = Backend.open(ChooseBroTypeActivity.class,
                ChooseBroTypeActivity.newIntent(App.getContext(), true));
        screen.findViewById(R.id.btn_continue).performClick();
        // The toast is the only visible sign that nothing was chosen, and the server profile must
        // still have no broType.
        assertEquals(screen.getString(R.string.choose_bro_type_error), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.SERVER.account(userId).profile.get("broType"));
        // Drains the main looper so the refused click and its toast are finished before the next
        // clicks.
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.iv_dark_skin).performClick();
        RecyclerView types = screen.findViewById(R.id.bro_types);
        // The list has no size until it is measured and laid out, and without that
        // findViewHolderForAdapterPosition returns null; the 4000-pixel-tall area lets the ninth
        // row, at adapter position 8, get a view holder.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 4000);
        // All nine of the server's types can be chosen, the last one too.
        types.findViewHolderForAdapterPosition(8).itemView.performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_continue).performClick();
        // The screen does not open the launch screen itself; nextStarted returns the intent it
        // asked to start.
        Intent launch = Backend.nextStarted(screen);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        JsonObject profile = Backend.SERVER.account(userId).profile;
        // Position 8 in the server's list is the type named "Suited Bro".
        assertEquals("Suited Bro", profile.getAsJsonObject("broType").get("name").getAsString());
        assertEquals("dark", profile.get("color_skin").getAsString());
        assertFalse(profile.get("is_new").getAsBoolean());

        // The wait-list flag set at the start is what makes the launch screen route to the wait
        // list and not the main screen.
        Intent next = Backend.nextStarted(Backend.open(LaunchActivity.class, launch));
        assertEquals(WaitListActivity.class.getName(), next.getComponent().getClassName());
    }
}

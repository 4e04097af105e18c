/*
 * Robolectric tests of the basic-info registration screen, reached either after a phone sign-in or
 * directly after a Facebook sign-in. Each test fills the screen's input cards by index and taps
 * continue to trigger validation. It checks the error shown on the failing card and fixes it, then
 * asserts that EditPhotosActivity comes next and that the local backend's account record holds the
 * entered values. Card positions come from the layout, so card(screen, i) changes meaning if the
 * cards are reordered.
 */
package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;


import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.auth.phone.PhoneNumberActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditPhotosActivity;
import com.cytelio.thebroapp.ui.activity.registration.BasicInfoActivity;
import com.cytelio.thebroapp.ui.view.profile.InputCardView;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {

    /**
     * About text used by both tests and checked against the saved info field.
     */
    private static final String ABOUT = "Easy going bro who likes hiking and craft beer.";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The stored profile outlives a test: leave no one signed in for the next. */
    @After
    public void signOut() {
        App.getDataManager().clearCurrentUserSession();
    }

    /** The cards in the order the screen stacks them: first, last name, email, city, birthday, about. */
    static InputCardView card(Activity screen, int index) {
        // Casts the child at that index of the container; an index past the last card gives null
        // from getChildAt.
        return (InputCardView) ((LinearLayout) screen.findViewById(R.id.ll_base_info_container)).getChildAt(index);
    }

    /**
     * A tap on a ButterKnife-bound view, then the frame ends (ButterKnife takes one tap a frame and
     * allows the next when the frame's posted callback runs; a test that ended inside a frame dropped
     * that callback with its looper, so it is allowed here first).
     */
    static void tap(Activity screen, int id) {
        Backend.enableButterKnifeClicks();
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void phoneSignUpRefusesAnEmptyNameThenRegistersWithTheServer() {
        // Cleared at the start too, since a test class that ran earlier may have left a profile
        // stored.
        App.getDataManager().clearCurrentUserSession();
        // A number the server does not know yet signs in by phone and lands here.
        PhoneNumberActivity phone = PhoneLoginTest.submitNumber("15550007");
        PhoneLoginTest.enterCode(phone, "246810");
        BasicInfoActivity screen = Backend.open(BasicInfoActivity.class, Backend.nextStarted(phone));
        card(screen, 2).getInput().setText("bro@example.com");
        card(screen, 5).getInput().setText(ABOUT);

        tap(screen, R.id.btn_continue);
        assertEquals(screen.getString(R.string.str_first_name_error), card(screen, 0).getInput().getError().toString());

        card(screen, 0).getInput().setText("Chad");
        card(screen, 1).getInput().setText("Broman");
        // Clicking the city card starts the Places autocomplete. That activity is opened and
        // searched, and its result is handed back with receiveResult because Robolectric does not
        // pass results between activities.
        card(screen, 3).performClick();
        Intent search = Backend.nextStarted(screen);
        AutocompleteActivity places = Backend.open(AutocompleteActivity.class, search);
        EditText query = places.findViewById(android.R.id.input);
        query.setText("Austin");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(screen).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The city text is set only once the result is processed, so the test waits for it.
        Backend.waitFor(() -> "Austin".equals(card(screen, 3).getText()));
        // Seventeen today is too young; a bro born in 2005 is old enough.
        Calendar today = Calendar.getInstance();
        // A date exactly 17 years before today fails the age check, and card 4 shows the birthday
        // error.
        card(screen, 4).performClick();
        ((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(today.get(Calendar.YEAR) - 17,
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        tap(screen, R.id.btn_accept_date);
        tap(screen, R.id.btn_continue);
        assertEquals(screen.getString(R.string.str_birthday_error), card(screen, 4).getInput().getError().toString());
        // DatePicker months count from 0, so updateDate(2005, 5, 15) is 15 June, which the server
        // stores unpadded as 2005-6-15.
        card(screen, 4).performClick();
        ((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(2005, 5, 15);
        tap(screen, R.id.btn_accept_date);

        tap(screen, R.id.btn_continue);
        // With every field valid, continue saves the profile and starts EditPhotosActivity; the
        // server record is read afterwards.
        Intent photos = Backend.nextStarted(screen);
        assertEquals(EditPhotosActivity.class.getName(), photos.getComponent().getClassName());
        assertTrue(photos.getBooleanExtra("registration_by_phone", false));
        Profile profile = App.getDataManager().getProfile();
        JsonObject saved = Backend.SERVER.account(profile.getId()).profile;
        // The number entered as 15550007 is saved with a leading +.
        assertEquals("+15550007", saved.get("phone").getAsString());
        assertEquals("Chad", saved.get("first_name").getAsString());
        assertEquals("Austin", saved.get("city").getAsString());
        assertEquals("2005-6-15", saved.get("birthday").getAsString());
        assertEquals(ABOUT, saved.get("info").getAsString());
        assertTrue(App.getSPManager().isInWaitList());
    }

    @Test
    public void facebookSignUpChecksTheEmailAndSavesTheProfile() {
        Profile profile = Backend.signIn("fb-local-basic-info");
        // Facebook sign-in goes through the API rather than the UI, and the screen is then opened
        // straight from newIntent.
        BasicInfoActivity screen = Backend.open(BasicInfoActivity.class, BasicInfoActivity.newIntent(App.getContext(), 0));
        card(screen, 2).getInput().setText("not an email");
        card(screen, 5).getInput().setText(ABOUT);
        tap(screen, R.id.btn_continue);
        assertEquals(screen.getString(R.string.email_not_valid), card(screen, 2).getInput().getError().toString());

        card(screen, 2).getInput().setText("fb.bro@example.com");
        tap(screen, R.id.btn_continue);
        assertEquals(EditPhotosActivity.class.getName(), Backend.nextStarted(screen).getComponent().getClassName());
        JsonObject saved = Backend.SERVER.account(profile.getId()).profile;
        assertEquals("fb.bro@example.com", saved.get("email").getAsString());
        assertEquals(ABOUT, saved.get("info").getAsString());
        // Only email and about were filled on this path, so no first_name key reaches the server
        // record.
        assertNull(saved.get("first_name"));
    }
}

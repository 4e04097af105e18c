/*
 * Drives the profile editor through its views under Robolectric against a local backend, then
 * checks both the JSON the backend keeps for the account and what the profile screen shows for it.
 * Views are found by their visible text with withText, and tap clicks the nearest clickable
 * ancestor, much as a user's finger would. Each tap then runs the main looper for a second so
 * posted work lands before the next step. The backend is started once for the class, and click
 * handling is re-enabled before every test. Saving is asynchronous, so results on the backend are
 * waited for rather than read at once.
 */
package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;
import com.cytelio.thebroapp.ui.activity.registration.ChooseQuestionActivity;
import com.cytelio.thebroapp.ui.fragment.EditSocialDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BroBackend.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void enableClicks() {
        Backend.enableButterKnifeClicks();
    }

    /**
     * Depth-first search in child order for the first visible TextView whose text equals the given
     * string exactly, case included; returns null if none matches. Visibility is checked first, so
     * a hidden or gone group hides its whole subtree and only text a user could see is found.
     */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the view showing this text, failing with the text as the message if none is visible.
     * A label often has no listener of its own, so the loop climbs parents until one has a click
     * listener; if none has one, the topmost view is clicked. Running the main looper for one
     * second afterwards lets posted and briefly delayed work from the click finish.
     */
    static void tap(Activity activity, String text) {
        TextView view = withText(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null);
        View clickable = view;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Opens the editor and returns only once the body type label is on screen, so the later taps
     * find their rows.
     */
    static EditProfileActivity openEditor() {
        EditProfileActivity edit = Backend.open(EditProfileActivity.class, EditProfileActivity.newIntent(App.getContext()));
        Backend.waitFor(() -> withText(edit.getWindow().getDecorView(), edit.getString(R.string.label_body_type)) != null);
        return edit;
    }

    /**
     * Taps Save, then runs the looper for another half second so the request and its reply can be
     * handled.
     */
    static void save(EditProfileActivity edit) {
        tap(edit, edit.getString(R.string.label_save));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void editedHeightTypesQuestionAndSocialAreSavedAndShownOnTheProfile() {
        Account me = ProfileTest.signInAs("fb-local-editor", "Mike");
        EditProfileActivity edit = openEditor();

        tap(edit, edit.getString(R.string.label_height));
        SeekBar height = edit.findViewById(R.id.seek_height);
        // setProgress alone reports only onProgressChanged, not the end of a drag, so the
        // stop-tracking callback is invoked by hand. Progress 63 is later expected to show as
        // 5'11" in imperial units and 180 cm in metric.
        height.setProgress(63);
        shadowOf(height).getOnSeekBarChangeListener().onStopTrackingTouch(height);
        tap(edit, edit.getString(R.string.label_body_type));
        tap(edit, "Athletic");
        tap(edit, edit.getString(R.string.label_looking_for));
        tap(edit, "Dates");

        // The question chooser is started for a result, and Robolectric does not run it. The test
        // opens the started intent itself, picks the third row and hands the chooser's result code
        // and intent back to the editor.
        tap(edit, edit.getString(R.string.title_personality_default));
        Intent choose = shadowOf(edit).getNextStartedActivityForResult().intent;
        ChooseQuestionActivity chooser = Backend.open(ChooseQuestionActivity.class, choose);
        ListView questions = chooser.findViewById(R.id.questions_list);
        shadowOf(questions).performItemClick(2);
        shadowOf(edit).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The answer box is found beside the chosen question: the parent of the question's text
        // view holds R.id.answer.
        EditText answer = (EditText) ((ViewGroup) withText(edit.getWindow().getDecorView(),
                "How do you spend your down time?").getParent()).findViewById(R.id.answer);
        answer.setText("Surfing and reading");

        // Showing the dialog fragment commits a fragment transaction, so the looper must run
        // before the fragment can be found by its tag.
        edit.findViewById(R.id.ll_container_ig).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment social = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(EditSocialDialog.TAG);
        ((EditText) social.getDialog().findViewById(R.id.set_dialog_content)).setText("mike.bro");
        ((AlertDialog) social.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        save(edit);
        JsonObject saved = me.profile;
        // Waits until the save has reached the backend, marked by the Instagram field appearing;
        // the handle mike.bro is expected to be stored as a full Instagram URL.
        Backend.waitFor(() -> saved.has("link_instagram"));
        assertEquals("Athletic", saved.getAsJsonObject("bodyType").get("name").getAsString());
        assertEquals("https://instagram.com/mike.bro/", saved.get("link_instagram").getAsString());

        // Imperial units first. The profile screen is reopened after each switch, and waiting for
        // Athletic marks that it has loaded before its texts are read.
        App.getSPManager().setIsMetric(false);
        ProfileActivity profile = Backend.open(ProfileActivity.class, ProfileActivity.getIntent(App.getContext(), String.valueOf(me.id)));
        View root = profile.findViewById(R.id.root_view);
        Backend.waitFor(() -> ProfileTest.texts(root).contains("Athletic"));
        List<String> shown = ProfileTest.texts(root);
        assertTrue(shown.toString(), shown.contains("5'11\"") && shown.contains("Dates")
                && shown.contains("How do you spend your down time?") && shown.contains("Surfing and reading"));

        App.getSPManager().setIsMetric(true);
        profile = Backend.open(ProfileActivity.class, ProfileActivity.getIntent(App.getContext(), String.valueOf(me.id)));
        View metricRoot = profile.findViewById(R.id.root_view);
        Backend.waitFor(() -> ProfileTest.texts(metricRoot).contains("180 cm"));
        // Leaves the unit setting at imperial for whatever runs next.
        App.getSPManager().setIsMetric(false);
    }

    @Test
    public void aBadWordIsRefusedWithTheServersWordsAndNothingIsSaved() {
        Account me = ProfileTest.signInAs("fb-local-bad-words", "Mike");
        EditProfileActivity edit = openEditor();
        EditText about = edit.findViewById(R.id.ll_about_info).findViewById(R.id.input);
        about.setText("I like surfing and other shit on weekends");

        save(edit);
        // Saving with a rude word in About must bring up the alert fragment instead of storing the
        // text.
        Backend.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        DialogFragment alert = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        // The fragment exists before its dialog's views are built; running the looper builds them
        // so their texts can be read.
        ShadowLooper.idleMainLooper();
        // The alert text is bad_words_alert formatted with the offending word, here shit.
        assertTrue(ProfileTest.texts(alert.getDialog().getWindow().getDecorView()).contains(edit.getString(R.string.bad_words_alert, "shit")));
        // The About text is not stored: the backend profile has no info field.
        assertTrue(!me.profile.has("info"));
    }
}

/*
 * Tests of another user's profile screen, run against the in-process backend. signInAs creates the
 * viewer with a name, birthday and city. addJake builds a second user who shares a Facebook friend
 * and a liked page with the viewer; PhotosViewTest reuses both helpers. texts gathers the visible
 * text of a view tree, and shownDialog polls for a dialog fragment's shown dialog, so tests can
 * wait on what the screen displays. The tests cover the profile's action buttons reaching the
 * server, a favourite the server refuses, and the screen taking a new intent and being re-created.
 */
package com.cytelio.thebroapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BroBackend.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void enableClicks() {
        Backend.enableButterKnifeClicks();
    }

    /** Another user with a height, a body type, two photos, and a Facebook friend and a page both share with the viewer. */
    static Account addJake(Account viewer) {
        Account jake = Backend.SERVER.addUser("Jake");
        jake.profile.addProperty("birthday", "1990-05-01");
        jake.profile.addProperty("city", "Austin");
        // The height is the float 5.11, and the body type is an object with an id and a name.
        jake.profile.addProperty("height", 5.11f);
        JsonObject athletic = new JsonObject();
        athletic.addProperty("id", "5");
        athletic.addProperty("name", "Athletic");
        jake.profile.add("bodyType", athletic);
        JsonArray pictures = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject picture = new JsonObject();
            // Each picture id is 100 times Jake's id plus its order. With id 7 the ids are 701 and
            // 702, in order 1 and 2. The files are served from the backend's own base URL.
            picture.addProperty("id", 100 * jake.id + i);
            picture.addProperty("order", i);
            picture.addProperty("picture", Backend.SERVER.baseUrl() + "pictures/jake" + i + ".jpg");
            pictures.add(picture);
        }
        jake.profile.add("usersPictures", pictures);
        // Tom is a Facebook friend of both users, and both like page 42, Surfing, so the profile
        // has a shared friend and a shared like to show.
        Account tom = Backend.SERVER.addUser("Tom");
        viewer.facebookFriends.add(tom.id);
        jake.facebookFriends.add(tom.id);
        viewer.facebookLikes.put(42L, "Surfing");
        jake.facebookLikes.put(42L, "Surfing");
        return jake;
    }

    /** Signs in a user whose name, birthday and city the server knows, as after registration. */
    static Account signInAs(String token, String name) {
        // The first sign-in creates the server account and returns its id; the name, birthday and
        // city are then set on that record.
        Account me = Backend.SERVER.account(Backend.signIn(token).getId());
        me.profile.addProperty("username", name);
        me.profile.addProperty("birthday", "1992-03-04");
        me.profile.addProperty("city", "Denver");
        // The second sign-in with the same token happens after the fields are set, so its profile
        // carries them.
        Backend.signIn(token);
        return me;
    }

    /**
     * Depth-first list of the text of every visible TextView. A view that is not VISIBLE is
     * skipped along with all its children, so an invisible root gives an empty list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The dialog of the dialog fragment the screen shows under that tag, once it is shown. */
    static AlertDialog shownDialog(FragmentActivity activity, String tag) {
        // A one-element array lets the lambda store the fragment it finds, because a lambda can
        // only capture effectively final locals.
        DialogFragment[] fragment = new DialogFragment[1];
        // The wait ends only when the fragment is found, its dialog exists and that dialog is
        // showing.
        Backend.waitFor(() -> (fragment[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && fragment[0].getDialog() != null && fragment[0].getDialog().isShowing());
        return (AlertDialog) fragment[0].getDialog();
    }

    @Test
    public void profileShowsTheBroAndFavouriteChatFistBumpAndBlockReachTheServer() {
        Account me = signInAs("fb-local-profile-viewer", "Mike");
        Account jake = addJake(me);
        ProfileActivity profile = Backend.open(ProfileActivity.class,
                ProfileActivity.getIntent(App.getContext(), String.valueOf(jake.id)));
        View root = profile.findViewById(R.id.root_view);
        // Athletic is the body type's name, so its appearance shows that the profile data has
        // arrived.
        Backend.waitFor(() -> texts(root).contains("Athletic"));
        // The user reads the profile for a while.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> shown = texts(root);
        // Tom appears as the shared friend. The list is passed as the failure message, so a
        // failing run shows what was visible.
        assertTrue(shown.toString(), shown.contains("Tom"));
        assertTrue(shown.toString(), shown.contains("Jake"));

        profile.findViewById(R.id.ib_profile_favorite).performClick();
        // The button is disabled while the request is out. The wait ends when the server's
        // favourites hold Jake and the button is enabled again; it is then selected.
        Backend.waitFor(() -> me.favorites.contains(jake.id) && profile.findViewById(R.id.ib_profile_favorite).isEnabled());
        assertTrue(profile.findViewById(R.id.ib_profile_favorite).isSelected());

        profile.findViewById(R.id.ib_profile_chat).performClick();
        // The chat button starts OneToOneChatActivity, and the looper then runs so the next click
        // is taken.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(OneToOneChatActivity.class.getName(), chat.getComponent().getClassName());
        ShadowLooper.idleMainLooper();

        profile.findViewById(R.id.ib_profile_bump).performClick();
        // A fist bump first asks for confirmation in the dialog fragment tagged
        // ConfirmDialogFragment, whose positive button shows R.string.yeah.
        AlertDialog confirm = shownDialog(profile, "ConfirmDialogFragment");
        assertEquals(profile.getString(R.string.yeah), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmation, the server records the bump for Jake.
        Backend.waitFor(() -> me.bumped.contains(jake.id));
        TextView loaderLabel = profile.findViewById(R.id.bro_loader).findViewById(R.id.tv_label);
        // Each poll advances the main looper by 500 ms, so timed updates to the loader label run
        // until it contains the bumped text.
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return loaderLabel.getText().toString().contains(profile.getString(R.string.bumped));
        });
        // A second one: the server answers that it was sent already.
        profile.findViewById(R.id.ib_profile_bump).performClick();
        shownDialog(profile, "ConfirmDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // For the second bump, the label must equal you_already_fist_bumped exactly.
            return loaderLabel.getText().toString().equals(profile.getString(R.string.you_already_fist_bumped));
        });

        // The block button opens a choice whose block_user entry sends the block. Once the server
        // lists Jake as blocked and the button is enabled again, block is selected and chat and
        // bump are disabled.
        profile.findViewById(R.id.ib_profile_block).performClick();
        profile.findViewById(R.id.block_user).performClick();
        Backend.waitFor(() -> me.blocked.contains(jake.id) && profile.findViewById(R.id.ib_profile_block).isEnabled());
        assertTrue(profile.findViewById(R.id.ib_profile_block).isSelected());
        assertFalse(profile.findViewById(R.id.ib_profile_chat).isEnabled());
        assertFalse(profile.findViewById(R.id.ib_profile_bump).isEnabled());
    }

    /** A favourite the server refuses, here for a stored bro it no longer has, is taken back in the store. */
    @Test
    public void aRefusedFavouriteIsTakenBack() {
        signInAs("fb-local-profile-stored", "Mike");
        // This user exists only in the local store, with id 987654; no server account is created
        // for it.
        User gone = new User();
        gone.setId("987654");
        gone.setUsername("Gone");
        App.getDataManager().storeUser(gone);
        ProfileActivity profile = Backend.open(ProfileActivity.class, ProfileActivity.getIntent(App.getContext(), "987654"));
        Backend.waitFor(() -> texts(profile.findViewById(R.id.root_view)).contains("Gone"));

        profile.findViewById(R.id.ib_profile_favorite).performClick();
        // The favourite appears in the store at once, before the server answers. The wait ends
        // once the refusal has turned it back off.
        assertTrue(App.getDataManager().getUserById("987654").isFavorite());
        Backend.waitFor(() -> !App.getDataManager().getUserById("987654").isFavorite());
    }

    /**
     * The screen brought forward for another bro (as the chat's header does) shows that bro, and a
     * fist bump question the system re-creates, without its words and answer, is closed.
     */
    @Test
    public void aProfileBroughtForwardShowsTheBroAskedForAndARecreatedQuestionCloses() {
        Account me = signInAs("fb-local-profile-forward", "Mike");
        Account jake = addJake(me);
        // Sam is a plain user with none of Jake's shared data.
        Account sam = Backend.SERVER.addUser("Sam");
        Backend.enableButterKnifeClicks();
        // The activity is built through a controller rather than Backend.open, so the test can
        // deliver a new intent and re-create it.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.getIntent(App.getContext(), String.valueOf(jake.id))).setup();
        View root = screen.get().findViewById(R.id.root_view);
        Backend.waitFor(() -> texts(root).contains("Jake"));

        // Pausing, delivering Sam's intent and resuming brings the already open profile forward
        // for another user.
        screen.pause().newIntent(ProfileActivity.getIntent(App.getContext(), String.valueOf(sam.id))).resume();
        Backend.waitFor(() -> texts(root).contains("Sam"));
        // Jake's name must be gone, not merely joined by Sam's.
        assertFalse(texts(root).contains("Jake"));

        screen.get().findViewById(R.id.ib_profile_bump).performClick();
        shownDialog(screen.get(), "ConfirmDialogFragment");
        // The activity is re-created while the confirm dialog is up; after the looper runs, no
        // fragment may remain under that tag.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment"));
    }
}

/*
 * Checks three lists of other users against the local backend: the matches tab of the main screen,
 * the favourites screen and the blocked users screen. Each test fills the backend account
 * directly, opens the screen, waits for rows, then deletes or unblocks through the views. The
 * matches and favourites tests page through 25 entries with a first page of 20 and delete in
 * delete mode. Backend state is read through read, so it is not seen partway through a request.
 */
package com.cytelio.thebroapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.ui.activity.BlockedUsersActivity;
import com.cytelio.thebroapp.ui.activity.FavoritesActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.SettingsActivity;
import com.cytelio.thebroapp.ui.fragment.favorites.MatchesBrosListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The matches tab, the favourites list and the block list, against what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void matchesTabListsPagesMarksReadAndDeletesInDeleteMode() {
        App.getDataManager().clearCurrentUserSession();
        BroBackend.Account me = Backend.SERVER.account(
                Discovery.approvedUserAt("fb-local-matches", 40.0, -100.0).getId());
        // Twenty-five mutual matches nearby, five more than the first page of 20, so a second page
        // must load.
        for (int i = 0; i < 25; i++) {
            BroBackend.Account bro = Backend.SERVER.addBro("Match " + i, "1990-01-01", 40.01, -100.0);
            me.matches.add(bro.id);
            bro.matches.add(me.id);
        }
        // The badge starts at 25 and must drop to 0 once the list has been paged through.
        me.matchBadge = 25;

        MainActivity main = Backend.open(MainActivity.class, MainActivity.newIntent(App.getContext()));
        // The title's grandparent is the clickable tab item, as tab required when it matched.
        View tab = tab(main.getWindow().getDecorView(), main.getString(R.string.matches));
        ((View) tab.getParent().getParent()).performClick();
        Fragment matches = null;
        // If several MatchesBrosListFragment instances are present, the last one found is used.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MatchesBrosListFragment) matches = fragment;
        }
        RecyclerView list = matches.getView().findViewById(R.id.recycler_view);
        pageThrough(list);
        assertEquals(0, (int) read(() -> me.matchBadge));

        long deleted = deleteFirst(main, list);
        Backend.waitFor(() -> read(() -> me.matches.size()) == 24);
        // Deleting a match removes it on both sides: the deleted bro no longer lists this user
        // either.
        assertFalse(read(() -> Backend.SERVER.account(deleted).matches.contains(me.id)));
    }

    @Test
    public void favouritesAreListedPagedAndDeletedInDeleteMode() {
        BroBackend.Account me = Backend.SERVER.account(Backend.signIn("fb-local-favourites").getId());
        for (int i = 0; i < 25; i++) {
            me.favorites.add(Backend.SERVER.addUser("Favourite " + i).id);
        }

        FavoritesActivity screen = Backend.open(FavoritesActivity.class, FavoritesActivity.newIntent(App.getContext()));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        pageThrough(list);

        long deleted = deleteFirst(screen, list);
        Backend.waitFor(() -> read(() -> me.favorites.size()) == 24);
        assertFalse(read(() -> me.favorites.contains(deleted)));
    }

    @Test
    public void blockedUsersAreUnblockedOneByOneAndAllAtOnce() {
        BroBackend.Account me = Backend.SERVER.account(Backend.signIn("fb-local-blocks").getId());
        for (int i = 0; i < 3; i++) {
            me.blocked.add(Backend.SERVER.addUser("Blocked " + i).id);
        }
        SettingsActivity settings = Backend.open(SettingsActivity.class, SettingsActivity.newIntent(App.getContext()));
        settings.findViewById(R.id.ll_blocked_users).performClick();
        Intent next = Backend.nextStarted(settings);
        BlockedUsersActivity screen = Backend.open(BlockedUsersActivity.class, next);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits for all three rows in the adapter and for all three laid out as child views, since
        // the clicks go to child views.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        // The adapter's item id is compared with backend user ids below, so the test relies on it
        // being the user's id.
        long unblocked = list.getAdapter().getItemId(0);
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.unblock_user).performClick();
        Backend.waitFor(() -> read(() -> me.blocked.size()) == 2);
        assertFalse(read(() -> me.blocked.contains(unblocked)));
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        screen.findViewById(R.id.unblock_all).performClick();
        Backend.waitFor(() -> read(() -> me.blocked.size()) == 0);
        // An empty block list shows the empty result view.
        Backend.waitFor(() -> screen.findViewById(R.id.ll_empty_result).getVisibility() == View.VISIBLE);
    }

    /** The bottom bar's title with this text. */
    private static View tab(View view, String title) {
        // Matches a text view by exact text only if its grandparent has a click listener, so the
        // same title elsewhere is skipped. Unlike withText in EditProfileTest, visibility is not
        // checked.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())
                && ((View) view.getParent().getParent()).hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the first page, then scrolls to its middle, which loads the rest. */
    private static void pageThrough(RecyclerView list) {
        // 20 is the first page. Scrolling to row 10, the middle of that page, loads the other 5,
        // and scrolling back to the top puts row 0 at child 0 for deleteFirst.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        scrollTo(list, 10);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 25);
        scrollTo(list, 0);
    }

    /** Turns delete mode on from the menu and deletes the first bro; returns his id. */
    private static long deleteFirst(Activity screen, RecyclerView list) {
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        // The first row's delete icon turning visible is the sign that delete mode is on.
        Backend.waitFor(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        // The id is read before the click removes the row.
        long deleted = list.getAdapter().getItemId(0);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        return deleted;
    }

    /** Scrolls as a user's swipe would and lays the rows out. */
    private static void scrollTo(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, and no frame runs in the test. The list is
        // therefore measured and laid out at its current size to bring the target rows on screen.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Reads the backend's state while it answers no request. */
    private static <T> T read(Supplier<T> state) {
        // Every wait and assertion on backend fields in this class goes through this lock on
        // Backend.SERVER.
        synchronized (Backend.SERVER) {
            return state.get();
        }
    }
}

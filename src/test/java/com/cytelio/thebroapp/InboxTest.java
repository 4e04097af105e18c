/*
 * Tests the inbox tab of the main screen against the local backend and chat server, with two users
 * messaging the signed-in user. It checks the all and unread pages, that opening a conversation
 * removes it from unread, and that the search bus narrows the list. It also checks that a
 * swiped-away conversation comes back on undo with its queued delete work cancelled. Each test
 * starts with no stored user and a working WorkManager, and ends by logging out of chat. Rows are
 * read by laying the list out by hand and reading one text view per adapter position.
 */
package com.cytelio.thebroapp;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cytelio.thebroapp.bus.InboxSearchBus;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.QueryEvent;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.fragment.inbox.InboxFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The inbox lists the conversations from the chat server; unread tab, search, swipe away with undo. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    /** A fresh phone: nothing left of the previous test's user. */
    @Before
    public void clearTheDevice() {
        App.getDataManager().clearCurrentUserSession();
        // What androidx.startup does at a phone's app start; a test JVM only runs it for its first app.
        try {
            // getInstance throws IllegalStateException when WorkManager was never initialised in
            // this process, and initialize may be called only once. It is therefore called only in
            // that case, with a default configuration.
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notStarted) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
    }

    @After
    public void logOutOfChat() {
        // Ends the chat login made while the test ran.
        App.getBeldeTroManager().logoutUserFromBeldeTro();
    }

    /** The texts of one column of each row, as shown. */
    static List<String> column(RecyclerView list, int id) {
        // No frame runs in the test, so the list is measured and laid out here at 1000 by 2000
        // pixels. findViewHolderForAdapterPosition finds only rows this layout placed, so every
        // row must fit in that height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        return texts;
    }

    /**
     * Returns the list on the given page of the first InboxFragment found: in these tests 0 is the
     * all page and 1 the unread page. Fails if the main screen holds no inbox.
     */
    static RecyclerView tab(MainActivity main, int position) {
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof InboxFragment)
                return page.getChildFragmentManager().getFragments().get(position).requireView().findViewById(R.id.recycler_view);
        throw new AssertionError("no inbox");
    }

    /** Swipes a row to the left, as the list's ItemTouchHelper takes it. */
    static void swipeAway(RecyclerView list, int position) throws ReflectiveOperationException {
        // Lays the rows out so the holder at the position exists. Then it calls each
        // ItemTouchHelper's private callback directly with a left swipe, skipping the touch
        // gesture the helper would otherwise need.
        column(list, R.id.title);
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
    }

    @Test
    public void inboxListsFiltersSearchesAndUndoesASwipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sam = String.valueOf(Backend.SERVER.addUser("Sam").id);
        String alex = String.valueOf(Backend.SERVER.addUser("Alex").id);
        // Sam and Alex exist on the backend. The signed-in user is approved at a location and
        // registered on the chat server before the two devices send, Sam first.
        Profile profile = Discovery.approvedUserAt("fb-local-inbox", 40.7, -74.0);
        String me = String.valueOf(profile.getId());
        Chat.SERVER.addUser(me, "Me", null);
        new Chat.Device(sam, "Sam").sendText(me, "Yo");
        new Chat.Device(alex, "Alex").sendText(me, "Hey bro");

        MainActivity main = Backend.open(MainActivity.class, MainActivity.newIntent(app, 2));
        Backend.waitFor(() -> main.findViewById(R.id.recycler_view) != null);
        RecyclerView all = tab(main, 0), unread = tab(main, 1);
        Backend.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        // Alex wrote last, and his row is expected first.
        assertEquals(List.of("Hey bro", "Yo"), column(all, R.id.last_message));
        assertEquals(2, unread.getAdapter().getItemCount());

        // Opening Sam's conversation reads it: the unread tab keeps Alex only.
        column(all, R.id.title);
        // Child 1 is Sam's row, since the rows were just laid out from the top in adapter order.
        all.getChildAt(1).performClick();
        assertEquals(OneToOneChatActivity.class.getName(), Backend.nextStarted(main).getComponent().getClassName());
        Backend.waitFor(() -> unread.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Hey bro"), column(unread, R.id.last_message));

        // The main screen's search box narrows the list by name.
        InboxSearchBus.INSTANCE.sendSearchQueryUpdate(new QueryEvent(QueryEvent.SEARCH_QUERY, "sA"));
        // sA must keep Sam only, so the match ignores case, and Alex does not contain it.
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Yo"), column(all, R.id.last_message));
        InboxSearchBus.INSTANCE.sendSearchQueryUpdate(new QueryEvent(QueryEvent.SEARCH_CLOSED));
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 2);

        // Swiping Alex away hides him; undo brings him back and the delete never reaches the server.
        swipeAway(all, 0);
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 1);
        Backend.waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 2);
        // Runs sixteen seconds of main looper time so any delayed work from the swipe has passed
        // its time. The latest entry of the unique work named after Alex's id must then be
        // cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("deleteConversation " + alex).get();
        assertEquals(WorkInfo.State.CANCELLED, work.get(work.size() - 1).getState());
        assertEquals(List.of("Hey bro", "Yo"), column(all, R.id.last_message));
    }
}

/*
 * Signs in a user, has a second chat user send them a message, and opens the main screen on tab 2,
 * where the inbox shows that one conversation. Swiping the row away empties the list and queues
 * unique work named after the other user's id. After real time passes, the test polls WorkManager
 * until the latest run of that work has finished and then requires it to have succeeded. Both the
 * Backend and Chat servers are started once for the class.
 */
package com.cytelio.thebroapp;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A conversation swiped away (no undo) is deleted on the chat server by the queued worker. */
@RunWith(RobolectricTestRunner.class)
public class DeleteConversationTest {

    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    @Test
    public void aSwipedConversationIsDeletedOnTheServerAfterItsDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The other user must exist on the bro server and the chat server both, under the same id.
        String alex = String.valueOf(Backend.SERVER.addUser("Alex").id);
        Profile profile = Discovery.approvedUserAt("fb-local-delete", 40.7, -74.0);
        String me = String.valueOf(profile.getId());
        // The signed-in user must also be known to the chat server before a message can be sent to
        // them.
        Chat.SERVER.addUser(me, "Me", null);
        // This message from the other user is the only conversation in the inbox.
        new Chat.Device(alex, "Alex").sendText(me, "Hey bro");

        MainActivity main = Backend.open(MainActivity.class, MainActivity.newIntent(app, 2));
        Backend.waitFor(() -> main.findViewById(R.id.recycler_view) != null);
        // The first inbox tab, which holds all conversations.
        RecyclerView all = InboxTest.tab(main, 0);
        Backend.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 1);
        InboxTest.swipeAway(all, 0);
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 0);

        // WorkManager holds the delete for 15 s of wall-clock time, then runs the worker.
        Thread.sleep(15_500);
        WorkManager work = WorkManager.getInstance(app);
        Backend.waitFor(() -> {
            // Each poll moves the main looper on by a second, so WorkManager's main-thread
            // callbacks also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                // The work name carries the other user's id; more than one run can be listed, so
                // the last one is checked.
                List<WorkInfo> infos = work.getWorkInfosForUniqueWork("deleteConversation " + alex).get();
                return infos.get(infos.size() - 1).getState().isFinished();
            } catch (Exception e) {
                // Future.get throws checked exceptions, which cannot leave the lambda, so they are
                // turned into a test failure.
                throw new AssertionError(e);
            }
        });
        List<WorkInfo> infos = work.getWorkInfosForUniqueWork("deleteConversation " + alex).get();
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(infos.size() - 1).getState());
    }
}

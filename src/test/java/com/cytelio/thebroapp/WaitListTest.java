/*
 * Checks the wait-list screen against the local backend. It must show the place the server
 * computes, and that place drops by one when the account ahead is approved and the list is pulled
 * to refresh. An FCM queue_accepted message must send an approved user on to the main screen. Its
 * static helpers open the screen, read the place and refresh, and UserDeclinedTest uses them too.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytelio.thebroapp.fcm.BroFirebaseMessagingService;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaitListTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The stored profile outlives a test: leave no one signed in for the next. */
    @After
    public void signOut() {
        App.getDataManager().clearCurrentUserSession();
    }

    /** The wait list as the app opens it for a registered bro who waits for approval. */
    static WaitListActivity waitList() {
        // With the wait-list flag set, launching as Android does must route to WaitListActivity;
        // that intent is then opened as the screen.
        App.getSPManager().setIsInWaitList(true);
        Intent next = Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertEquals(WaitListActivity.class.getName(), next.getComponent().getClassName());
        return Backend.open(WaitListActivity.class, next);
    }

    /** The place the screen shows ("... #12 ..."), once shown. */
    static int place(WaitListActivity screen) {
        TextView queue = screen.findViewById(R.id.text_view_queue);
        Backend.waitFor(() -> queue.getText().toString().contains("#"));
        // The greedy pattern drops everything but the digits after the last '#' in the text.
        return Integer.parseInt(queue.getText().toString().replaceAll(".*#(\\d+).*", "$1"));
    }

    /** Pull to refresh, as the swipe gesture ends. */
    static void pullToRefresh(WaitListActivity screen) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection and calling onRefresh runs the screen's refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_container))).onRefresh();
    }

    @Test
    public void showsThePlaceTheServerComputesAndMovesOnWhenApproved() throws Exception {
        long ahead = Backend.signIn("fb-local-ahead-in-line").getId();
        long me = Backend.signIn("fb-local-in-line").getId();
        WaitListActivity screen = waitList();
        int place = place(screen);
        // At least 2: the account ahead signed in earlier, has the lower id and is still waiting.
        assertTrue(place >= 2);

        Backend.SERVER.approve(ahead);
        pullToRefresh(screen);
        Backend.waitFor(() -> place(screen) == place - 1);

        Backend.SERVER.approve(me);
        // The data a queue_accepted push carries, handed straight to the messaging service, must
        // take the screen to MainActivity and finish it.
        Robolectric.setupService(BroFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("bro@fcm").addData("type", "queue_accepted")
                        .addData("message", "Welcome, bro!").build());
        assertEquals(MainActivity.class.getName(), Backend.nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}

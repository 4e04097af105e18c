/*
 * Tests of the app's FCM messaging service and the notifications it posts. deliver builds a data
 * bundle with an optional type and a message, cancels every posted notification, and hands the
 * bundle to a freshly created BroFirebaseMessagingService. push then asserts that exactly one
 * notification resulted and returns it, and opens reads the intent behind its content
 * PendingIntent. One test checks chat, match, bromance and daily pushes and the push-notification
 * setting; the other checks the wait-list decline and accept pushes.
 */
package com.cytelio.thebroapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cytelio.thebroapp.fcm.BroFirebaseMessagingService;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.registration.UserDeclinedActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as FCM hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** Hands one data push to the service, as FCM does. */
    private static void deliver(String type, String message) {
        Bundle data = new Bundle();
        // A null type leaves the key out of the bundle, which is how the chat push below is sent.
        if (type != null) data.putString("type", type);
        data.putString("message", message);
        // Cancelling first means the count afterwards holds only what this push posted.
        manager().cancelAll();
        // A new service instance is created for each push, and onMessageReceived is called on it
        // directly.
        Robolectric.buildService(BroFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // Running the main looper lets any work the service posted there finish before the checks.
        ShadowLooper.idleMainLooper();
    }

    /** Delivers one data push and returns the notification it posted. */
    private static Notification push(String type, String message) {
        deliver(type, message);
        assertEquals(1, notifications().size());
        return notifications().getAllNotifications().get(0);
    }

    private static Intent opens(Notification notification) {
        // The saved intent is the one the notification starts when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void chatMatchBromanceAndDailyPushesShowTheirNotifications() {
        Backend.signIn("fb-local-push");

        // A push with no type is a chat message: the title is the sender's name and the text is
        // data.text.
        Notification chat = push(null, "{\"id\":7,\"conversationId\":\"2_user_1\",\"sender\":{\"uid\":\"2\",\"name\":\"Alex\"},"
                + "\"receiver\":\"1\",\"type\":\"text\",\"data\":{\"text\":\"hey bro\"}}");
        assertEquals("Alex", chat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hey bro", chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("bro_chat", chat.getChannelId());
        assertEquals(MainActivity.class.getName(), opens(chat).getComponent().getClassName());
        // The extra named com.yalantis.ucrop.InitialPage gives the main screen's starting page, 2
        // for chat. The default of -1 makes a missing extra fail the check.
        assertEquals(2, opens(chat).getIntExtra("com.yalantis.ucrop.InitialPage", -1));

        // Each row pairs a push type with the page its notification opens: match opens 3, and
        // bromance and daily open 1.
        String[][] kinds = {{"match", "3"}, {"bromance", "1"}, {"daily", "1"}};
        for (String[] kind : kinds) {
            Notification n = push(kind[0], "You have a new " + kind[0]);
            assertEquals("BRO", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("You have a new " + kind[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("bro_channel", n.getChannelId());
            assertEquals(Integer.parseInt(kind[1]), opens(n).getIntExtra("com.yalantis.ucrop.InitialPage", -1));
        }
        // Both channels, bro_chat and bro_channel, exist on the manager after these pushes.
        assertTrue(manager().getNotificationChannel("bro_chat") != null);
        assertTrue(manager().getNotificationChannel("bro_channel") != null);

        // With push notifications off in Settings, a match posts nothing.
        App.getSPManager().enablePushNotifications(false);
        deliver("match", "You have a new match");
        // Zero notifications after the cancel in deliver shows that the match push posted none.
        assertEquals(0, notifications().size());
    }

    @Test
    public void waitListDecisionPushesShowTheDeclineAndSetTheWaitListFlag() {
        Backend.signIn("fb-local-push-waiting");
        // The user is marked as waiting before the wait-list screen opens.
        App.getSPManager().setIsInWaitList(true);

        WaitListActivity waiting = Backend.open(WaitListActivity.class, WaitListActivity.newIntent(RuntimeEnvironment.getApplication()));
        TextView place = waiting.findViewById(R.id.text_view_queue);
        // The queue text contains # once the user's place is shown.
        Backend.waitFor(() -> place.getText().toString().contains("#"));

        // With the wait-list screen open, a queue_declined push posts a notification and also
        // makes that screen start UserDeclinedActivity with the push's message.
        Notification declined = push("queue_declined", "Add a photo of your face");
        Intent reason = shadowOf(waiting).getNextStartedActivity();
        assertEquals(UserDeclinedActivity.class.getName(), reason.getComponent().getClassName());
        assertEquals("Add a photo of your face", reason.getStringExtra("decline_message"));
        assertTrue(opens(declined).getBooleanExtra("declined", false));
        // A decline leaves the wait-list flag set.
        assertTrue(App.getSPManager().isInWaitList());

        // (The wait list moving on to the main screen is WaitListTest's.)
        Notification approved = push("queue_accepted", "Welcome");
        // A queue_accepted push opens the main screen and clears the wait-list flag.
        assertEquals(MainActivity.class.getName(), opens(approved).getComponent().getClassName());
        assertFalse(App.getSPManager().isInWaitList());
    }
}

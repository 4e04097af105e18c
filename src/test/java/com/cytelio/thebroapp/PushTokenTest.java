package com.cytelio.thebroapp;

import com.beldetro.pro.core.BeldeTro;
import com.cytelio.thebroapp.fcm.BroFirebaseMessagingService;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** FCM hands the app a new registration token; the app's backend and the chat backend get it. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    @After
    public void logOutOfChat() {
        App.getBeldeTroManager().logoutUserFromBeldeTro();
    }

    private static void newToken(String token) {
        Robolectric.buildService(BroFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    @Test
    public void newTokenReachesTheAppBackendAndTheChatBackend() {
        long id = Backend.signIn("fb-local-push-token").getId();
        String me = String.valueOf(id);
        Chat.SERVER.addUser(me, "Token Bro", null);

        // FCM issues the first token before the app has logged in to chat: the app's backend takes
        // it at once, the chat backend when the chat login (as the main screen starts it) succeeds.
        newToken("fcm-token-1");
        Backend.waitFor(() -> "fcm-token-1".equals(Backend.SERVER.pushToken(id)));
        assertNull(Chat.SERVER.pushToken(me));
        assertEquals("fcm-token-1", App.getTokenHolder().getToken());
        boolean[] loggedIn = {false};
        BeldeTroHelper.login((ok, e) -> loggedIn[0] = ok);
        Backend.waitFor(() -> loggedIn[0] && "fcm-token-1".equals(Chat.SERVER.pushToken(me)));

        // A refreshed token while logged in reaches both at once.
        newToken("fcm-token-2");
        Backend.waitFor(() -> "fcm-token-2".equals(Backend.SERVER.pushToken(id)) && "fcm-token-2".equals(Chat.SERVER.pushToken(me)));
        assertEquals("fcm-token-2", App.getTokenHolder().getToken());
        assertEquals(me, BeldeTro.getLoggedInUser().getUid());
    }
}

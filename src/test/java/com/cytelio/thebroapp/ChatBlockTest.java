/*
 * Drives the chat screen's title and menu against the bro's conversation: opening his profile,
 * blocking and unblocking him, and reporting him. Each result is checked on screen and on the
 * servers. His text, sent right after signIn, gives the inbox the single conversation that
 * openChat taps.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;
import com.cytelio.thebroapp.ui.activity.VideoViewActivity;
import com.cytelio.thebroapp.ui.fragment.ReportDialogFragment;
import com.cytelio.thebroapp.ui.view.AttachmentTypeSelector;
import com.cytelio.thebroapp.ui.fragment.inbox.InboxFragment;
import com.beldetro.pro.core.BeldeTro;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.User;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat screen against the chat stand-ins, with a bro's phone as the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatBlockTest extends ChatScreen {

    /**
     * Asks the chat server for the bro's user and returns its isBlockedByMe flag. A one-slot array
     * carries the answer out of the callback, and null in that slot means no answer yet, which is
     * what the wait polls on.
     */
    private static boolean blockedOnTheChatServer(String bro) {
        Boolean[] blocked = new Boolean[1];
        BeldeTro.getUser(bro, new BeldeTro.CallbackListener<User>() {
            @Override
            public void onSuccess(User user) {
                blocked[0] = user.isBlockedByMe();
            }

            @Override
            public void onError(BeldeTroException e) {
                // A failed lookup is rethrown as an assertion error on whatever thread runs this
                // callback.
                throw new AssertionError(e.getMessage());
            }
        });
        Backend.waitFor(() -> blocked[0] != null);
        return blocked[0];
    }

    @Test
    public void chatBlocksUnblocksReportsAndOpensTheProfile() throws Exception {
        BroBackend.Account account = Backend.SERVER.addUser("Rick");
        String bro = String.valueOf(account.id);
        new Chat.Device(bro, "Rick").sendText(signIn("fb-local-chat-block"), "Hey bro");
        OneToOneChatActivity chat = openChat();

        chat.findViewById(R.id.rl_titlecontainer).performClick();
        Intent profile = Backend.nextStarted(chat);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened by the bro's id as a string, the same value his device was created
        // with.
        assertEquals(bro, profile.getStringExtra("arg_user_id"));

        View banner = chat.findViewById(R.id.blockBanner);
        shadowOf(chat).clickMenuItem(R.id.action_block);
        // The banner is waited for rather than asserted at once, and the server is asked only
        // after the banner shows.
        Backend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(blockedOnTheChatServer(bro));
        // Tapping the banner itself unblocks: the banner hides and the server's flag reads false
        // again.
        banner.performClick();
        Backend.waitFor(() -> banner.getVisibility() == View.GONE);
        assertFalse(blockedOnTheChatServer(bro));

        shadowOf(chat).clickMenuItem(R.id.action_report);
        // An empty fragment list means the report dialog has not opened yet; once it is not empty,
        // the first fragment is cast to the dialog.
        Backend.waitFor(() -> !chat.getSupportFragmentManager().getFragments().isEmpty());
        ReportDialogFragment report = (ReportDialogFragment) chat.getSupportFragmentManager().getFragments().get(0);
        View dialog = report.requireDialog().getWindow().getDecorView();
        RecyclerView reasons = dialog.findViewById(R.id.reasons_list);
        // The reasons list is measured and laid out by hand because a RecyclerView creates its
        // rows only during layout; without this, getChildAt(0) below would have no row to return.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        dialog.findViewById(R.id.send).performClick();
        assertEquals(chat.getString(R.string.report_choose_reason), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        reasons.getChildAt(0).performClick();
        dialog.findViewById(R.id.send).performClick();
        // The report is judged by the backend account's stored reports, not by anything on screen.
        Backend.waitFor(() -> account.reports.size() == 1);
    }
}

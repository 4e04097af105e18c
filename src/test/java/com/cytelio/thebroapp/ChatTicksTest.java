/*
 * Checks the chat screen's history, live sending and receiving, delivery ticks, and the editing
 * and deleting of the user's own messages, with Mike's device as the other side. Rows are read
 * through texts and tick from the base class. Two helpers here ask the chat server for the unread
 * count and drive a message's long-press action bar. Positions follow the list's adapter, where 0
 * is the newest row.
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
import com.beldetro.pro.core.ConversationsRequest;
import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.BaseMessage;
import com.beldetro.pro.models.Conversation;
import com.beldetro.pro.models.User;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat screen against the chat stand-ins, with a bro's phone as the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatTicksTest extends ChatScreen {

    @Test
    public void chatShowsHistorySendsAndReceivesLiveWithTicks() throws Exception {
        String bro = String.valueOf(Backend.SERVER.addUser("Mike").id);
        Chat.Device mike = new Chat.Device(bro, "Mike");
        String me = signIn("fb-local-chat-screen");
        // Sent within a second: the history keeps them in the order sent, and reading the page reads them all.
        for (String text : List.of("Hey bro", "Gym at 7?", "Or 8?")) mike.sendText(me, text);
        OneToOneChatActivity chat = openChat(), screen = chat;
        Backend.waitFor(() -> texts(screen).size() == 3);
        assertEquals(List.of("Hey bro", "Gym at 7?", "Or 8?"), texts(chat));
        // The chat server's unread count must fall to 0 once the history is on screen.
        Backend.waitFor(() -> unreadOnServer() == 0);
        assertEquals("Mike", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        ((EditText) chat.findViewById(R.id.editTextChatMessage)).setText("Sup");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        Message sent = mike.next();
        while (sent.getBody() == null || !sent.getBody().contains("Sup")) sent = mike.next();
        JSONObject message = new JSONObject(sent.getBody());
        assertEquals(me, message.getJSONObject("sender").getString("uid"));
        assertEquals(List.of("Hey bro", "Gym at 7?", "Or 8?", "Sup"), texts(chat));
        // The receipts may come before the app has the answer to its send, and so the message's id.
        mike.receipt("delivered", message.getInt("id"), me);
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        // The double tick alone is not enough: the wait also needs deliveredAt set on the
        // BaseMessage stored as the newest row's tag.
        Backend.waitFor(() -> tick(screen) == R.drawable.ic_double_tick
                && ((BaseMessage) list.findViewHolderForAdapterPosition(0).itemView.getTag(R.string.message)).getDeliveredAt() != 0);
        mike.receipt("read", message.getInt("id"), me);
        Backend.waitFor(() -> tick(screen) == R.drawable.ic_double_tick_blue);

        mike.sendText(me, "You coming tonight?");
        Backend.waitFor(() -> texts(screen).size() == 5);
        // Index 4 of the oldest-first list is the fifth and newest message.
        assertEquals("You coming tonight?", texts(chat).get(4));

        // Own messages are edited and deleted from their long-press actions; the bro gets both.
        messageAction(chat, 1, R.id.edit);
        ((EditText) chat.findViewById(R.id.editTextChatMessage)).setText("Sup?");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Position 1 in the edit above is the second newest row, Sup, since You coming tonight?
        // sits at 0; the edit reaches Mike under Sup's id.
        JSONObject edited = mike.nextMessage();
        assertEquals(message.getInt("id"), edited.getInt("id"));
        assertEquals("Sup?", edited.getJSONObject("data").getString("text"));
        // Index 3, oldest first, is that same Sup row.
        Backend.waitFor(() -> texts(screen).get(3).equals("Sup?"));
        messageAction(chat, 1, R.id.delete);
        // A delete reaches Mike as the message with a positive deletedAt, and the row then leaves
        // the list.
        assertTrue(mike.nextMessage().getLong("deletedAt") > 0);
        Backend.waitFor(() -> texts(screen).equals(List.of("Hey bro", "Gym at 7?", "Or 8?", "You coming tonight?")));
    }

    /** The unread count of the user's only conversation, as the chat server has it. */
    private static int unreadOnServer() {
        // -1 means no answer yet and -2 means an error, so the wait stops on either; a count of 0
        // is a real answer.
        AtomicInteger unread = new AtomicInteger(-1);
        new ConversationsRequest.ConversationsRequestBuilder().build().fetchNext(new BeldeTro.CallbackListener<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // Only the first conversation is read, since the user has just the one with Mike.
                unread.set(conversations.get(0).getUnreadMessageCount());
            }

            @Override
            public void onError(BeldeTroException e) {
                unread.set(-2);
            }
        });
        Backend.waitFor(() -> {
            // Draining the main looper on each poll lets any tasks queued on it run while waiting.
            ShadowLooper.idleMainLooper();
            return unread.get() != -1;
        });
        return unread.get();
    }

    /** Long-presses the message at this adapter position and taps the action in the bar that opens. */
    private static void messageAction(OneToOneChatActivity chat, int position, int action) throws Exception {
        // texts is called for its layout, so the row at this position has a view holder to
        // long-press.
        texts(chat);
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The action mode started by the long press is read from the delegate's private
        // mActionMode field by reflection; its menu then runs the action as if it were tapped.
        Field mode = chat.getDelegate().getClass().getDeclaredField("mActionMode");
        mode.setAccessible(true);
        ((androidx.appcompat.view.ActionMode) mode.get(chat.getDelegate())).getMenu().performIdentifierAction(action, 0);
    }
}

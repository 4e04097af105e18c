/*
 * Shared base for the chat-screen tests: it starts the backend and chat servers for each class,
 * resets the device session before each test and logs out of chat after it. Subclasses call signIn
 * before a bro writes, then openChat, which waits for the inbox to list exactly one conversation
 * and opens it. texts and tick read rows from the message list, where adapter position 0 holds the
 * newest message, so both lay the list out first.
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
public abstract class ChatScreen {

    /**
     * Runs once per test class, before any test; Chat.start is called again before each test as
     * well.
     */
    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    /** A fresh phone: nothing left of the previous test's user. */
    @Before
    public void clearTheDevice() {
        App.getDataManager().clearCurrentUserSession();
        Chat.start();
    }

    @After
    public void logOutOfChat() {
        App.getBeldeTroManager().logoutUserFromBeldeTro();
    }

    /** Signs a new user in (he is known to the chat server, as after his first chat login) and returns his uid. */
    static String signIn(String facebookToken) {
        // The user is placed at latitude 40.7, longitude -74.0; ChatScreenTest expects that 40.7
        // in the location message it sends.
        Profile profile = Discovery.approvedUserAt(facebookToken, 40.7, -74.0);
        String me = String.valueOf(profile.getId());
        Chat.SERVER.addUser(me, "Me", null);
        return me;
    }

    /** Opens the main screen on the inbox and the chat from the bro's conversation there. */
    static OneToOneChatActivity openChat() {
        MainActivity main = Backend.open(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        Backend.waitFor(() -> main.findViewById(R.id.recycler_view) != null);
        // inbox stays null unless an InboxFragment is among the main screen's fragments; that
        // fragment's first child holds the conversation list.
        RecyclerView inbox = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof InboxFragment)
                inbox = page.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        // A second, effectively final variable is needed because the lambda below cannot capture
        // inbox, which the loop may reassign.
        RecyclerView list = inbox;
        // The chat login may retry after a delay: let the device's clock run while waiting.
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Exactly one conversation is awaited, so the test's bro must be the user's only
            // conversation; the click below takes row 0.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        // Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        inbox.measure(0, 0);
        inbox.layout(0, 0, 1000, 2000);
        inbox.getChildAt(0).performClick();
        Intent chat = Backend.nextStarted(main);
        return Backend.open(OneToOneChatActivity.class, chat);
    }

    /** The text rows of the chat, oldest first. */
    static List<String> texts(OneToOneChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        list.measure(0, 0);
        // The tall layout gives every row room to be bound; a position left outside the laid-out
        // area has no view holder.
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        // Adapter position 0 is the newest message, so counting down from the last position yields
        // oldest first: with three messages, positions 2, 1 and 0 give the first, second and third
        // sent.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_message)).getText().toString());
        return texts;
    }

    /**
     * Returns the drawable resource id of the newest row's status icon, or 0 when it has none.
     * texts is called first only for its layout, and its result is discarded.
     */
    static int tick(OneToOneChatActivity chat) {
        texts(chat);
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        ImageView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_message_status);
        return status.getDrawable() == null ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }

}

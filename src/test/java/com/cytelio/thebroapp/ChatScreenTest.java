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
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32-J34: the one-to-one chat screen against the chat stand-ins, with a bro's phone as the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @BeforeClass
    public static void startStandIns() {
        Backend.start();
        Chat.start();
    }

    /** A fresh phone: nothing left of the previous test's user. */
    @Before
    public void clearTheDevice() {
        App.getDataManager().clearCurrentUserSession();
    }

    @After
    public void logOutOfChat() {
        App.getBeldeTroManager().logoutUserFromBeldeTro();
    }

    /** Signs a new user in (he is known to the chat server, as after his first chat login) and returns his uid. */
    private static String signIn(String facebookToken) {
        Profile profile = Discovery.approvedUserAt(facebookToken, 40.7, -74.0);
        String me = String.valueOf(profile.getId());
        Chat.SERVER.addUser(me, "Me", null);
        return me;
    }

    /** Opens the main screen on the inbox and the chat from the bro's conversation there. */
    private static OneToOneChatActivity openChat() {
        MainActivity main = Backend.open(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        Backend.waitFor(() -> main.findViewById(R.id.recycler_view) != null);
        RecyclerView inbox = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof InboxFragment)
                inbox = page.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        RecyclerView list = inbox;
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        inbox.measure(0, 0);
        inbox.layout(0, 0, 1000, 2000);
        inbox.getChildAt(0).performClick();
        Intent chat = Backend.nextStarted(main);
        return Backend.open(OneToOneChatActivity.class, chat);
    }

    /** The text rows of the chat, oldest first. */
    private static List<String> texts(OneToOneChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--)
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_message)).getText().toString());
        return texts;
    }

    private static int tick(OneToOneChatActivity chat) {
        texts(chat);
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        ImageView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_message_status);
        return status.getDrawable() == null ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chatShowsHistorySendsAndReceivesLiveWithTicks() throws Exception {
        String bro = String.valueOf(Backend.SERVER.addUser("Mike").id);
        Chat.Device mike = new Chat.Device(bro, "Mike");
        String me = signIn("fb-local-chat-screen");
        mike.sendText(me, "Hey bro");
        OneToOneChatActivity chat = openChat(), screen = chat;
        Backend.waitFor(() -> texts(screen).size() == 1);
        assertEquals(List.of("Hey bro"), texts(chat));
        assertEquals("Mike", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        ((EditText) chat.findViewById(R.id.editTextChatMessage)).setText("Sup");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        Message sent = mike.next();
        while (sent.getBody() == null || !sent.getBody().contains("Sup")) sent = mike.next();
        JSONObject message = new JSONObject(sent.getBody());
        assertEquals(me, message.getJSONObject("sender").getString("uid"));
        assertEquals(List.of("Hey bro", "Sup"), texts(chat));
        mike.receipt("delivered", message.getInt("id"), me);
        Backend.waitFor(() -> tick(screen) == R.drawable.ic_double_tick);
        mike.receipt("read", message.getInt("id"), me);
        Backend.waitFor(() -> tick(screen) == R.drawable.ic_double_tick_blue);

        mike.sendText(me, "You coming tonight?");
        Backend.waitFor(() -> texts(screen).size() == 3);
        assertEquals("You coming tonight?", texts(chat).get(2));
    }

    /** The bro as the logged-in user's chat sees him now: is he blocked by me? */
    private static boolean blockedOnTheChatServer(String bro) {
        Boolean[] blocked = new Boolean[1];
        BeldeTro.getUser(bro, new BeldeTro.CallbackListener<User>() {
            @Override
            public void onSuccess(User user) {
                blocked[0] = user.isBlockedByMe();
            }

            @Override
            public void onError(BeldeTroException e) {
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
        assertEquals(bro, profile.getStringExtra("arg_user_id"));

        View banner = chat.findViewById(R.id.blockBanner);
        shadowOf(chat).clickMenuItem(R.id.action_block);
        Backend.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(blockedOnTheChatServer(bro));
        banner.performClick();
        Backend.waitFor(() -> banner.getVisibility() == View.GONE);
        assertFalse(blockedOnTheChatServer(bro));

        shadowOf(chat).clickMenuItem(R.id.action_report);
        Backend.waitFor(() -> !chat.getSupportFragmentManager().getFragments().isEmpty());
        ReportDialogFragment report = (ReportDialogFragment) chat.getSupportFragmentManager().getFragments().get(0);
        View dialog = report.requireDialog().getWindow().getDecorView();
        RecyclerView reasons = dialog.findViewById(R.id.reasons_list);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        reasons.getChildAt(0).performClick();
        dialog.findViewById(R.id.send).performClick();
        Backend.waitFor(() -> account.reports.size() == 1);
    }

    /** What the bro's phone posts to the chat backend for a video he picked: the message with its uploaded file. */
    private static void sendVideo(String bro, String me, String url) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        String login = http.send(HttpRequest.newBuilder(URI.create(Chat.SERVER.baseUrl() + "login")).header("appId", Chat.APP_ID)
                .POST(HttpRequest.BodyPublishers.ofString(new JSONObject().put("uid", bro).put("authKey", Chat.AUTH_KEY).toString())).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        JSONObject video = new JSONObject().put("receiver", me).put("receiverType", "user").put("category", "message").put("type", "video")
                .put("data", new JSONObject().put("attachment", new JSONObject().put("url", url).put("name", "clip.mp4")
                        .put("extension", "mp4").put("mimeType", "video/mp4")));
        http.send(HttpRequest.newBuilder(URI.create(Chat.SERVER.baseUrl() + "messages")).header("appId", Chat.APP_ID)
                .header("authToken", new JSONObject(login).getJSONObject("data").getString("authToken"))
                .POST(HttpRequest.BodyPublishers.ofString(video.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void chatSendsTheLocationAndOpensAReceivedVideo() throws Exception {
        String bro = String.valueOf(Backend.SERVER.addUser("Dave").id);
        Chat.Device dave = new Chat.Device(bro, "Dave");
        String me = signIn("fb-local-chat-media");
        dave.sendText(me, "Where are you?");
        OneToOneChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);

        chat.findViewById(R.id.iv_attchment).performClick();
        PopupMenu attach = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(attach).getOnMenuItemClickListener().onMenuItemClick(attach.getMenu().findItem(AttachmentTypeSelector.ADD_LOCATION));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Message sent = dave.next();
        while (sent.getBody() == null) sent = dave.next();
        JSONObject location = new JSONObject(sent.getBody());
        assertEquals("LOCATION", location.getString("type"));
        assertEquals(40.7, location.getJSONObject("data").getJSONObject("customData").getDouble("lattitue"), 1e-6);

        sendVideo(bro, me, "http://127.0.0.1:9/clip.mp4");
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_play_video).performClick();
        Intent player = Backend.nextStarted(chat);
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/clip.mp4", player.getStringExtra("mediaurl"));
        assertTrue(player.getBooleanExtra("isVideo", false));
    }
}

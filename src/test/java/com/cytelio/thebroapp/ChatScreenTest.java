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

/** J32-J34: the one-to-one chat screen against the chat stand-ins, with a bro's phone as the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatScreen {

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

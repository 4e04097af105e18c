/*
 * Sends a photo, a file and a location from the chat screen and checks what the bro's device
 * receives. The bro then sends audio, video and custom messages, and the test checks how the
 * screen shows and plays them. Each step waits through newest for the row count to grow by one, so
 * the count passed in tracks messages in both directions, from 1 up to 9. Attachments are checked
 * by downloading their url over HTTP and comparing the bytes with the file written into the cache
 * directory.
 */
package com.cytelio.thebroapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.ui.activity.OneToOneChatActivity;
import com.cytelio.thebroapp.ui.activity.VideoViewActivity;
import com.cytelio.thebroapp.ui.view.AttachmentTypeSelector;
import com.cytelio.thebroapp.util.FileUtils;
import com.github.drjacky.imagepicker.ImagePickerActivity;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo, file and location sent from the one-to-one chat, audio and video received, with a bro's phone as the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatScreen {

    /**
     * Opens the attachment popup and calls its item listener directly with the menu item for type,
     * as a tap on that item would.
     */
    private static void attach(OneToOneChatActivity chat, int type) {
        chat.findViewById(R.id.iv_attchment).performClick();
        PopupMenu attach = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(attach).getOnMenuItemClickListener().onMenuItemClick(attach.getMenu().findItem(type));
    }

    /** The newest row once the chat shows count messages. */
    private static View newest(RecyclerView list, int count) {
        // Waiting on the exact count ties each step to one new message; after layout, position 0
        // is the newest row.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The message's attachment as the other side sees it: type, name, and the bytes its url serves. Gives the url. */
    private static String attachment(JSONObject message, String type, String name, byte[] bytes) throws Exception {
        assertEquals(type, message.getString("type"));
        JSONObject attachment = message.getJSONObject("data").getJSONObject("attachment");
        assertEquals(name, attachment.getString("name"));
        String url = attachment.getString("url");
        // The url is fetched over HTTP, so the check covers the uploaded bytes themselves, not
        // just the link that was sent.
        assertArrayEquals(bytes, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body());
        return url;
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Files go to the app's cache directory so the picker and chooser results can point at
        // real files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void chatSendsPhotoFileAndLocationPlaysAudioAndOpensVideo() throws Exception {
        String bro = String.valueOf(Backend.SERVER.addUser("Dave").id);
        Chat.Device dave = new Chat.Device(bro, "Dave");
        String me = signIn("fb-local-chat-media");
        // Dave's first text gives the inbox the one conversation that openChat waits for; it comes
        // after signIn because it is addressed to me.
        dave.sendText(me, "Where are you?");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player created from here on is recorded, so the one playing the voice
        // message can be found later by its data source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        OneToOneChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rvChatMessages);
        newest(list, 1);

        // A photo from the gallery picker reaches the bro, and opens full screen from the chat.
        byte[] jpeg = "a jpeg".getBytes(StandardCharsets.UTF_8);
        System.setProperty("imagepicker.file", file("photo.jpg", jpeg).getPath());
        attach(chat, AttachmentTypeSelector.ADD_GALLERY);
        Intent pick = Backend.nextStarted(chat);
        ImagePickerActivity picker = Backend.open(ImagePickerActivity.class, pick);
        // The picker activity is run from the intent the chat started, and its result code and
        // data are handed back to the chat as an activity result.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String photo = attachment(dave.nextMessage(), "image", "photo.jpg", jpeg);
        newest(list, 2).findViewById(R.id.img_message).performClick();
        Intent viewer = Backend.nextStarted(chat);
        assertEquals(photo, viewer.getStringExtra("mediaurl"));
        // The default passed is true, so a missing extra fails this check just as a true one
        // would.
        assertFalse(viewer.getBooleanExtra("isVideo", true));
        assertEquals(View.VISIBLE, Backend.open(VideoViewActivity.class, viewer).findViewById(R.id.image_view).getVisibility());

        // A file from the system's file chooser, once storage may be read.
        byte[] pdf = "%PDF-1.4 notes".getBytes(StandardCharsets.UTF_8);
        File notes = file("notes.pdf", pdf);
        attach(chat, AttachmentTypeSelector.ADD_FILE);
        // Choosing a file first asks for a permission with request code 1; the grant is delivered
        // by calling the result callback by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        chat.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent choose = Backend.nextStarted(chat);
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        // The chooser's answer is the notes file's file uri.
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        attachment(dave.nextMessage(), "file", "notes.pdf", pdf);
        View file = newest(list, 3);
        assertEquals("notes.pdf", ((TextView) file.findViewById(R.id.txt_file_name)).getText().toString());
        // The row's type label is the file's extension: pdf for notes.pdf.
        assertEquals("pdf", ((TextView) file.findViewById(R.id.txt_file_type)).getText().toString());

        attach(chat, AttachmentTypeSelector.ADD_LOCATION);
        newest(list, 4);
        JSONObject location = dave.nextMessage();
        assertEquals("LOCATION", location.getString("type"));
        // The location sent is the one signIn gave the user, latitude 40.7, compared to within
        // 1e-6.
        assertEquals(40.7, location.getJSONObject("data").getJSONObject("customData").getDouble("lattitue"), 1e-6);

        // The bro's voice message is downloaded, then played.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] m4a = "an m4a".getBytes(StandardCharsets.UTF_8);
        dave.sendFile(me, "audio", "voice.m4a", "audio/mp4", m4a);
        // The download is expected in the app's audio folder under the attachment's own name.
        String saved = FileUtils.getPath(chat, "audio") + "voice.m4a";
        // Registers a 4000 ms length with no preparation delay for the saved path, so the shadow
        // player has media info when the app uses it as a source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved), new ShadowMediaPlayer.MediaInfo(4000, 0));
        View voice = newest(list, 5);
        voice.findViewById(R.id.btn_download).performClick();
        // As on a phone, nothing lays the list out again between the download and the one tap on play.
        Backend.waitFor(() -> voice.findViewById(R.id.btn_play_audio).getVisibility() == View.VISIBLE);
        assertArrayEquals(m4a, Files.readAllBytes(new File(saved).toPath()));
        voice.findViewById(R.id.btn_play_audio).performClick();
        newest(list, 5);
        // The player is picked from those recorded by matching its data source, so players made
        // for other rows do not match.
        ShadowMediaPlayer playing = players.stream().filter(p -> DataSource.toDataSource(saved).equals(p.getDataSource())).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        // A second voice message of that name comes in a later second (rows keep lengths by the
        // second sent): reading its length leaves the first playing.
        Thread.sleep(1000);
        dave.sendFile(me, "audio", "voice.m4a", "audio/mp4", m4a);
        newest(list, 6);
        // The first player is still STARTED after a second row with the same file name has been
        // bound.
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());

        // The bro's video opens in the player.
        dave.sendFile(me, "video", "clip.mp4", "video/mp4", "an mp4".getBytes(StandardCharsets.UTF_8));
        newest(list, 7).findViewById(R.id.btn_play_video).performClick();
        Intent player = Backend.nextStarted(chat);
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // Here the default is false, so only a true extra passes.
        assertTrue(player.getBooleanExtra("isVideo", false));
        String clip = player.getStringExtra("mediaurl");
        assertTrue(clip, clip.endsWith("/clip.mp4"));
        VideoViewActivity video = Backend.open(VideoViewActivity.class, player);
        StyledPlayerView view = video.findViewById(R.id.player_view);
        // The player view plays exactly the url carried in the intent.
        assertEquals(Uri.parse(clip), view.getPlayer().getCurrentMediaItem().localConfiguration.uri);

        // A custom message, the bro's fist bump, shows live too.
        dave.sendCustom(me, "fistbump", new JSONObject().put("fistbump", "true"));
        String bump = ((TextView) newest(list, 8).findViewById(R.id.txt_fist_bump)).getText().toString();
        assertTrue(bump, bump.contains("Dave fist bumped you"));
        // One of a type this app has no row for gets an empty row.
        dave.sendCustom(me, "poke", new JSONObject());
        // Only the count is checked: the unknown type still adds a row.
        newest(list, 9);
    }
}

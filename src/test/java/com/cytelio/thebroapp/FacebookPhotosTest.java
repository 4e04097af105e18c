/*
 * Picks a profile photo from a Facebook album end to end. A temporary folder with one album
 * holding one picture is offered through the facebook.pictures property. The edit photos screen
 * opens the Facebook picker, which opens the album and hands the photo to the uCrop screen.
 * Results are passed back by hand, crop to picker and then picker to photo screen, since
 * Robolectric does not deliver them. The test ends by fetching the avatar URL the backend stores
 * and comparing its bytes with the file.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.ui.activity.facebook.FacebookMediaActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditPhotosActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookPhotosTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The stored profile outlives a test: leave no one signed in for the next. */
    @After
    public void signOut() {
        App.getDataManager().clearCurrentUserSession();
    }

    /** The list the screen shows on top (albums, then an album's photos), once it has items. */
    private static RecyclerView shown(FacebookMediaActivity media) {
        // Looked up again on every try because opening an album swaps the fragment in
        // fl_fragment_container; the list counts only once it has laid-out rows.
        RecyclerView[] list = new RecyclerView[1];
        Backend.waitFor(() -> {
            list[0] = media.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)
                    .getView().findViewById(R.id.rv_facebook_media);
            return list[0].getChildCount() > 0;
        });
        return list[0];
    }

    @Test
    public void aPhotoFromAFacebookAlbumBecomesAProfilePhoto() throws Exception {
        // The folder's name is the album name checked below, and the file inside it is the photo.
        File album = new File(Files.createTempDirectory("facebook").toFile(), "Summer");
        album.mkdir();
        File photo = new File(album, "beach.jpg");
        Files.copy(EditPhotosTest.picture(0x336699).toPath(), photo.toPath());
        // Points at the folder that holds the album folders, not at the album itself.
        System.setProperty("facebook.pictures", album.getParent());
        long userId = Backend.signIn("fb-local-albums").getId();
        EditPhotosActivity screen = Backend.open(EditPhotosActivity.class, EditPhotosActivity.newIntent(App.getContext(), true, false));

        RecyclerView grid = screen.findViewById(R.id.photos);
        // The first photo slot offers a list of sources; its first entry is expected to start the
        // Facebook picker.
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getChildAt(0), 0, 0);
        Intent pick = Backend.nextStarted(screen);
        FacebookMediaActivity media = Backend.open(FacebookMediaActivity.class, pick);

        RecyclerView albums = shown(media);
        assertEquals("Summer", ((TextView) albums.getChildAt(0).findViewById(R.id.stv_album_name)).getText().toString());
        albums.getChildAt(0).findViewById(R.id.iv_album).performClick();
        ShadowLooper.idleMainLooper();
        shown(media).getChildAt(0).findViewById(R.id.biv_facebook_photo).performClick();
        Intent crop = Backend.nextStarted(media);
        UCropActivity cropper = Backend.open(UCropActivity.class, crop);
        // Results go back in the reverse order of the screens: crop to picker first, then picker
        // to the photo screen.
        shadowOf(media).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(screen).receiveResult(pick, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());

        Backend.waitFor(() -> Backend.SERVER.account(userId).profile.getAsJsonArray("usersPictures").size() == 1);
        String url = Backend.SERVER.account(userId).profile.get("avatar").getAsString();
        // The served bytes must equal the original file's, so the picture reaches the backend
        // unchanged.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
    }
}

/*
 * Tests the photo step of registration against the Backend server. The first test adds three
 * photos through the camera path, checks that the first one is served with the same bytes, drags
 * the second photo onto the first, removes the third, and continues to the bro-type screen with
 * the new order and avatar saved on the server. The second test shows that continuing with no
 * photos is refused with a dialog, and that skipping instead sets a bro-face avatar. The helpers
 * make picture files, read the server's photo list, press dialog buttons and send touches to the
 * grid.
 */
package com.cytelio.thebroapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.ui.activity.profile.EditPhotosActivity;
import com.cytelio.thebroapp.ui.activity.registration.ChooseBroTypeActivity;
import com.github.drjacky.imagepicker.ImagePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPhotosTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The stored profile outlives a test: leave no one signed in for the next. */
    @After
    public void signOut() {
        // Clears the stored profile after each test so the next one starts signed out.
        App.getDataManager().clearCurrentUserSession();
    }

    /** A picture file as the camera would leave it. */
    static File picture(int rgb) throws Exception {
        // A 96 by 96 RGB image is written as a JPEG to a new temp file, so each call returns a
        // separate file to upload.
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(new java.awt.Color(rgb));
        image.getGraphics().fillRect(0, 0, 96, 96);
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    static JsonArray pictures(long userId) {
        // The server's photo list, in the order the server keeps it.
        return Backend.SERVER.account(userId).profile.getAsJsonArray("usersPictures");
    }

    /** Presses a dialog's button (and lets the frame end). */
    static void press(int button) {
        // The first idle lets the dialog show; the second lets the click's work finish.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Add cell, "camera", the picker hands back the file, and the no-face question is answered yes. */
    private static void takePhoto(EditPhotosActivity screen, RecyclerView grid, File file, long userId) {
        // The photo count before the upload, so the wait below knows when this upload is done.
        int before = pictures(userId).size();
        // The picker opened below gets this file through the system property.
        System.setProperty("imagepicker.file", file.getPath());
        // The last cell of the grid is the add cell.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The source at position 1 of the dialog's list is the camera.
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        Intent camera = Backend.nextStarted(screen);
        ImagePickerActivity picker = Backend.open(ImagePickerActivity.class, camera);
        // Robolectric does not return results on its own, so the picker's result is handed back to
        // the screen by hand.
        shadowOf(screen).receiveResult(camera, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // No face detector is installed here, so the screen asks whether to upload anyway.
        press(DialogInterface.BUTTON_POSITIVE);
        // The server has one more photo, and the grid has one cell per photo plus the add cell,
        // hence before + 2.
        Backend.waitFor(() -> pictures(userId).size() == before + 1 && grid.getChildCount() == before + 2);
    }

    private static void touch(RecyclerView grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The touch lands on the centre of the given cell, in the grid's coordinates.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    @Test
    public void photosAreAddedReorderedAndRemovedThenRegistrationGoesOn() throws Exception {
        long userId = Backend.signIn("fb-local-photos").getId();
        EditPhotosActivity screen = Backend.open(EditPhotosActivity.class, EditPhotosActivity.newIntent(App.getContext(), true, false));
        RecyclerView grid = screen.findViewById(R.id.photos);
        File first = picture(0xff0000), second = picture(0x00ff00), third = picture(0x0000ff);
        takePhoto(screen, grid, first, userId);
        takePhoto(screen, grid, second, userId);
        takePhoto(screen, grid, third, userId);
        JsonObject firstPicture = pictures(userId).get(0).getAsJsonObject();
        // Fetches the first photo from its served URL and compares it byte for byte with the file
        // that was uploaded.
        try (InputStream served = new URL(firstPicture.get("picture").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(first.toPath()), served.readAllBytes());
        }

        // Long press on the second photo, drag it onto the first, let go.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        // Lets a second pass while the finger is down, so the press becomes a long press before
        // the drag starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        ShadowLooper.idleMainLooper();

        // Marks the third photo for removal; delete_photo then removes it, leaving two on the
        // server.
        grid.getChildAt(2).findViewById(R.id.remove).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.delete_photo).performClick();
        Backend.waitFor(() -> pictures(userId).size() == 2);

        BasicInfoTest.tap(screen, R.id.btn_continue);
        assertEquals(ChooseBroTypeActivity.class.getName(), Backend.nextStarted(screen).getComponent().getClassName());
        // The new order reaches the server after continue, so the test waits until the first entry
        // changes.
        Backend.waitFor(() -> pictures(userId).get(0).getAsJsonObject().get("id").getAsLong() != firstPicture.get("id").getAsLong());
        long[] order = {pictures(userId).get(0).getAsJsonObject().get("id").getAsLong(),
                pictures(userId).get(1).getAsJsonObject().get("id").getAsLong()};
        // Photo ids follow upload order: if the first photo was 10, the second is 11, so after the
        // swap the order is [11, 10], and 12 was deleted.
        assertEquals(Arrays.toString(new long[]{firstPicture.get("id").getAsLong() + 1, firstPicture.get("id").getAsLong()}),
                Arrays.toString(order));
        // The avatar is the picture now first in the list.
        assertEquals(pictures(userId).get(0).getAsJsonObject().get("picture"), Backend.SERVER.account(userId).profile.get("avatar"));
    }

    @Test
    public void withoutPhotosContinueIsRefusedAndSkipGivesABroFace() {
        long userId = Backend.signIn("fb-local-no-photos").getId();
        EditPhotosActivity screen = Backend.open(EditPhotosActivity.class, EditPhotosActivity.newIntent(App.getContext(), true, false));
        // With no photos, continue shows a dialog and starts no screen.
        BasicInfoTest.tap(screen, R.id.btn_continue);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // Closes the refusal dialog before the skip.
        press(DialogInterface.BUTTON_POSITIVE);

        // The first child of the toolbar's container is the skip button.
        View skip = ((android.view.ViewGroup) screen.findViewById(R.id.toolbar_view_container)).getChildAt(0);
        skip.performClick();
        // Confirms the skip, which moves on to the bro-type screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ChooseBroTypeActivity.class.getName(), Backend.nextStarted(screen).getComponent().getClassName());
        JsonObject profile = Backend.SERVER.account(userId).profile;
        // The server marks the avatar as a bro face, the avatar URL contains "bro_faces", and the
        // local profile agrees.
        assertTrue(profile.get("avatar_is_bro").getAsBoolean());
        assertTrue(profile.get("avatar").getAsString().contains("bro_faces"));
        assertTrue(App.getDataManager().getProfile().isBroAvatar());
    }
}

/*
 * One test of the full-screen photo viewer opened from another user's profile. Tapping the
 * profile's photo pager starts PhotosViewActivity for a result. The viewer is moved to its second
 * page and closed with back, and its result is handed to the profile, whose pager then moves to
 * that page. The users come from ProfileTest.signInAs and addJake, which gives Jake two pictures.
 */
package com.cytelio.thebroapp;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.cytelio.thebroapp.ui.activity.profile.PhotosViewActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BroBackend.Account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosViewTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void enableClicks() {
        Backend.enableButterKnifeClicks();
    }

    @Test
    public void tappedPhotoOpensFullScreenAndTheProfileFollowsThePageLastViewed() {
        Account me = ProfileTest.signInAs("fb-local-photos", "Mike");
        Account jake = ProfileTest.addJake(me);
        ProfileActivity profile = Backend.open(ProfileActivity.class,
                ProfileActivity.getIntent(App.getContext(), String.valueOf(jake.id)));
        ViewPager profilePhotos = profile.findViewById(R.id.photos_facade).findViewById(R.id.pager);
        // The wait ends when the adapter holds Jake's two pictures and at least one page view
        // exists to tap.
        Backend.waitFor(() -> profilePhotos.getAdapter() != null && profilePhotos.getAdapter().getCount() == 2
                && profilePhotos.getChildCount() > 0);

        profilePhotos.getChildAt(0).performClick();
        // The viewer is started for a result, so its last page can be passed back to the profile.
        ShadowActivity.IntentForResult open = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PhotosViewActivity.class.getName(), open.intent.getComponent().getClassName());
        PhotosViewActivity viewer = Backend.open(PhotosViewActivity.class, open.intent);
        ViewPager photos = viewer.findViewById(R.id.photos);
        assertEquals(2, photos.getAdapter().getCount());
        // The viewer opens on page 0, the page that was tapped.
        assertEquals(0, photos.getCurrentItem());

        photos.setCurrentItem(1);
        viewer.onBackPressed();
        Intent result = shadowOf(viewer).getResultIntent();
        // Robolectric does not pass results between activities by itself, so the viewer's result
        // code and intent are delivered to the profile by hand.
        shadowOf(profile).receiveResult(open.intent, shadowOf(viewer).getResultCode(), result);
        assertEquals(1, profilePhotos.getCurrentItem());
    }
}

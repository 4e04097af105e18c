/*
 * A single test of the fifth tab of the main screen. The signed-in user's name, set on the server,
 * appears there, and the favourites, edit-profile and Instagram buttons each start the expected
 * activity. It reuses MainScreenTest's tab and find helpers, and reads each started intent in turn
 * with Backend.nextStarted.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.FavoritesActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.profile.EditProfileActivity;
import com.cytelio.thebroapp.ui.view.DisabledViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {


    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void enableClicks() {
        Backend.enableButterKnifeClicks();
    }

    @Test
    public void moreTabShowsTheSignedInUserAndOpensItsShortcutsAndSocialPages() {
        Profile me = Discovery.approvedUserAt("fb-local-more", 40.0, -100.0);
        // The username is set on the server account before the screen opens, so the name loaded
        // for the tab is Mike.
        Backend.SERVER.account(me.getId()).profile.addProperty("username", "Mike");
        // The device has a browser for the social pages.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example/"));
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new ActivityInfo();
        browserApp.activityInfo.packageName = "com.android.browser";
        browserApp.activityInfo.name = "com.android.browser.BrowserActivity";
        // The resolve entry is keyed to this exact Instagram view intent. The last assertion
        // compares the started intent's data with this same URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(browser, browserApp);

        MainActivity main = Discovery.launch();
        // The pager has made its pages.
        Backend.waitFor(() -> main.findViewById(R.id.tv_name) != null);
        MainScreenTest.tab(main, 4).performClick();
        // Tab position 4 moves the DisabledViewPager to page 4, so bottom-bar order matches pager
        // order.
        assertEquals(4, MainScreenTest.find(main.getWindow().getDecorView(), DisabledViewPager.class).getCurrentItem());
        TextView name = main.findViewById(R.id.tv_name);
        Backend.waitFor(() -> "Mike".equals(name.getText().toString()));

        // Intents started while the screen came up are dropped, so each nextStarted below returns
        // the intent from the click just before it.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.button_favorites).performClick();
        assertEquals(FavoritesActivity.class.getName(), Backend.nextStarted(main).getComponent().getClassName());
        // The main looper runs between clicks so that the next button click is taken.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.button_edit_profile).performClick();
        assertEquals(EditProfileActivity.class.getName(), Backend.nextStarted(main).getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        // The Instagram button starts a plain ACTION_VIEW on the social page's URI.
        main.findViewById(R.id.ib_instagram).performClick();
        Intent social = Backend.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals(browser.getData(), social.getData());
    }
}

/*
 * Robolectric tests of the main screen, run against the in-process backend that Backend.start
 * brings up once for the class. Each test signs in an approved user with its own token through
 * Discovery.approvedUserAt and seeds that user's records on Backend.SERVER. It then opens
 * MainActivity and polls with waitFor, because server replies reach the screen asynchronously. The
 * static helpers tab, badge and find walk the window's view tree to the bottom bar, and
 * MoreTabTest reuses them. Discovery.close runs after every test.
 */
package com.cytelio.thebroapp;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.fragment.InviteDialogFragment;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarBadge;

import io.branch.referral.Branch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void closeMain() {
        Discovery.close();
    }

    @Test
    public void tabsOpenWithBadgeCountsFromTheServer() {
        // The user is at latitude 40.0, longitude -100.0. The bro called Near is placed 0.01
        // degrees of latitude away and the matched bro 0.02 degrees away.
        Profile me = Discovery.approvedUserAt("fb-local-badges", 40.0, -100.0);
        Backend.SERVER.addBro("Near", "1990-01-01", 40.01, -100.0);
        // This is the server's live record for the user. Its match list and matchBadge are set
        // before the screen opens, so the first load already sees one match and a badge of 1.
        BroBackend.Account account = Backend.SERVER.account(me.getId());
        account.matches.add(Backend.SERVER.addBro("Matched", "1991-01-01", 40.02, -100.0).id);
        account.matchBadge = 1;

        MainActivity main = Discovery.launch();
        // Daily bros waiting and a new match: a dot on each of those tabs.
        Discovery.waitFor(() -> badge(main, 1) != null && badge(main, 3) != null);
        // The tab-1 badge has empty text, so it is a plain marker rather than a number.
        assertEquals("", badge(main, 1).getText().toString());

        // Position 3 is the matches tab, which the toolbar title then confirms.
        tab(main, 3).performClick();
        assertEquals(main.getString(R.string.matches),
                ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // Opening the tab clears the badge in two places: the server's matchBadge drops from 1 to
        // 0, and no visible badge remains on tab 3.
        Discovery.waitFor(() -> account.matchBadge == 0 && badge(main, 3) == null);
    }

    /**
     * A push opens the main screen on its own tab: the pager shows the page of the selected tab.
     * Back from there goes to the first tab and leaves the screen open.
     */
    @Test
    public void aNotificationOpensTheMainScreenOnItsTab() {
        Discovery.approvedUserAt("fb-local-pushed-tab", 40.0, -100.0);
        // The second argument of newIntent selects the starting page, here 3.
        MainActivity main = Discovery.open(MainActivity.newIntent(App.getContext(), 3));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        main.onBackPressed();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(main.isFinishing());
    }

    @Test
    public void inviteFromItsLinkSharesTheReferralLink() {
        Profile me = Discovery.approvedUserAt("fb-local-invite", 42.0, 42.0);
        // Granted at install on a device; Branch checks it before making a link.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // A mail app on the device.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // The mail app is registered with the package manager and given a filter for SENDTO on
        // mailto in the default category, so the email button's share intent resolves to it.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, sendTo);

        // The app runs, started from the launcher; Android ends the launch screen once it has finished,
        // and Branch's session for this new install comes up.
        ActivityController<LaunchActivity> start = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Backend.nextStarted returns the intent the launch screen started, and Discovery.open
        // brings up that screen.
        Discovery.open(Backend.nextStarted(start.get()));
        start.pause().stop().destroy();
        // The wait ends once Branch's latest referring params carry +is_first_session, so the deep
        // link below is opened with Branch's session running.
        Discovery.waitFor(() -> Branch.getInstance().getLatestReferringParams().has("+is_first_session"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("broapp://inviteBrosScreen"));
        Intent next = Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class, link).setup().get());
        MainActivity main = Discovery.open(next);
        // The dialog fragment is added after the screen starts, so the test polls the fragment
        // manager for it.
        Discovery.waitFor(() -> DiscoveryTest.fragment(main.getSupportFragmentManager(), InviteDialogFragment.class) != null);
        View invite = DiscoveryTest.fragment(main.getSupportFragmentManager(), InviteDialogFragment.class).getView();
        invite.findViewById(R.id.button_email).performClick();

        // The email button starts a SENDTO intent whose text extra is the referral link.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // A link Branch made for this user, kept for the next invite.
        assertEquals(String.valueOf(me.getId()), TestApp.BRANCH.linkData(shared).optString("inviteeUserId"));
        // The same link is also stored through the shared-preferences manager as the user's
        // referral link.
        assertEquals(shared, App.getSPManager().getReferralLink());
    }

    /**
     * The BottomBar is found anywhere under the decor view. Its child at index 1 holds the tab
     * views in order, so position indexes into that group (0 to 4 in these tests).
     */
    static View tab(MainActivity main, int position) {
        return ((ViewGroup) find(main.getWindow().getDecorView(), BottomBar.class).getChildAt(1)).getChildAt(position);
    }

    /**
     * Only direct children of the tab are checked. A badge that exists but is not VISIBLE counts
     * as absent, which lets the waits treat a hidden badge as cleared. Returns null when no badge
     * is visible.
     */
    static BottomBarBadge badge(MainActivity main, int position) {
        ViewGroup tab = (ViewGroup) tab(main, position);
        for (int i = 0; i < tab.getChildCount(); i++) {
            View child = tab.getChildAt(i);
            if (child instanceof BottomBarBadge && child.getVisibility() == View.VISIBLE) return (BottomBarBadge) child;
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that checks the view itself first and returns the first match
     * in child order, or null when the subtree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

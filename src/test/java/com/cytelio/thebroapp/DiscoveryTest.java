/*
 * Tests the discovery screen's global and local bros lists and its filters against the Backend
 * server. The first test seeds 35 bros at growing distances and one far away. It expects the
 * global list to page through all 36, nearest first, and the local list to stop at 30 with a
 * footer whose button opens billing. The second test picks one body-type filter, is refused a
 * second filter category without premium, then expects the returned result to narrow the local
 * list and the filter to be saved on the server. The helpers find fragments by type, reach each
 * page's list, scroll it to ask for more pages, and read the adapter's item ids.
 */
package com.cytelio.thebroapp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.FiltersActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.fragment.bros.GlobalBrosFragment;
import com.cytelio.thebroapp.ui.fragment.bros.LocalBrosFragment;
import com.cytelio.thebroapp.ui.fragment.bros.LocalGlobalBrosFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.BillingDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.greenfrvr.hashtagview.HashtagView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void closeMain() {
        // Ends every main screen this test opened and drains the main looper, so later clicks are
        // not lost.
        Discovery.close();
    }

    @Test
    public void brosListsPageNearestFirstAndTheLocalFooterAsksForPremium() {
        Discovery.approvedUserAt("fb-local-feed", 10.0, 10.0);
        List<Long> seeded = new ArrayList<>();
        for (int i = 1; i <= 35; i++) {
            // Each bro is 0.01 degrees further north than the last, so the order of ids is also
            // the order of distance; "Far", two degrees away, comes last.
            seeded.add(Backend.SERVER.addBro("Bro " + i, "1990-01-01", 10.0 + i * 0.01, 10.0).id);
        }
        seeded.add(Backend.SERVER.addBro("Far", "1990-01-01", 12.0, 10.0).id);

        MainActivity main = Discovery.launch();
        LocalGlobalBrosFragment discover = fragment(main.getSupportFragmentManager(), LocalGlobalBrosFragment.class);
        RecyclerView global = list(discover, GlobalBrosFragment.class);
        Discovery.waitFor(() -> global.getAdapter().getItemCount() > 0);
        // 36 rows are the 35 nearby bros plus the far one, so the global list has no cutoff.
        Discovery.waitFor(() -> scrolledTo(global, 36));
        // The adapter's item ids are the bros' ids, so this checks nearest-first order across all
        // pages.
        assertEquals(seeded, ids(global, 36));

        ((TabLayout) discover.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView local = list(discover, LocalBrosFragment.class);
        // Without premium the local list ends after 30 bros, with a footer offering more.
        Discovery.waitFor(() -> scrolledTo(local, 31));
        assertEquals(seeded.subList(0, 30), ids(local, 30));
        // The footer, at position 30, must also be laid out before its button can be reached.
        Discovery.waitFor(() -> scrolledTo(local, 31) && local.findViewHolderForAdapterPosition(30) != null);
        Button more = local.findViewHolderForAdapterPosition(30).itemView.findViewById(R.id.button_see_more_bros);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Fragment localPage = fragment(discover.getChildFragmentManager(), LocalBrosFragment.class);
        // The billing dialog is hosted by the local page's own child fragment manager.
        Discovery.waitFor(() -> fragment(localPage.getChildFragmentManager(), BillingDialogFragment.class) != null);
    }

    @Test
    public void aFilterIsSavedAndNarrowsTheListAndASecondOneNeedsPremium() {
        Profile me = Discovery.approvedUserAt("fb-local-filters", 20.0, 20.0);
        // Body type 5 is the "Athletic" tag chosen below and 2 is another type, so only two of the
        // three seeded bros should pass the filter.
        long athletic = bodyType(Backend.SERVER.addBro("Athletic", "1990-01-01", 20.01, 20.0), 5);
        bodyType(Backend.SERVER.addBro("Thin", "1990-01-01", 20.02, 20.0), 2);
        long athletic2 = bodyType(Backend.SERVER.addBro("Athletic too", "1990-01-01", 20.03, 20.0), 5);

        MainActivity main = Discovery.launch();
        LocalGlobalBrosFragment discover = fragment(main.getSupportFragmentManager(), LocalGlobalBrosFragment.class);
        ((TabLayout) discover.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView local = list(discover, LocalBrosFragment.class);
        // Waits for the unfiltered list before any filter is set.
        Discovery.waitFor(() -> local.getAdapter().getItemCount() == 4);

        Fragment localPage = fragment(discover.getChildFragmentManager(), LocalBrosFragment.class);
        localPage.getView().findViewById(R.id.content_feed_filters).performClick();
        // The filter screen is an activity; its intent is kept so its result can be handed back
        // later.
        Intent open = shadowOf(main).getNextStartedActivity();
        FiltersActivity filters = Backend.open(FiltersActivity.class, open);
        tag(filters.getWindow().getDecorView(), "Athletic").performClick();
        View broType = tag(filters.getWindow().getDecorView(), "Jock Bro");
        broType.performClick();
        // A second filter category without premium is refused: the tag stays unselected and
        // billing opens.
        assertFalse(broType.isSelected());
        Discovery.waitFor(() -> fragment(filters.getSupportFragmentManager(), BillingDialogFragment.class) != null);
        // Going back finishes the filter screen with its result, and the body-type choice stays in
        // that result.
        filters.onBackPressed();
        assertTrue(filters.isFinishing());

        // Robolectric does not return results on its own, so the filter screen's code and data are
        // handed to the main screen by hand.
        shadowOf(main).receiveResult(open, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // One item fewer than before: the thin bro is gone.
        Discovery.waitFor(() -> local.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList(athletic, athletic2), ids(local, 2));
        // The filter must also be saved on the server as the first entry of filterBodyType.
        assertEquals("Athletic", Backend.SERVER.account(me.getId()).profile
                .getAsJsonArray("filterBodyType").get(0).getAsJsonObject().get("name").getAsString());
    }

    private static long bodyType(BroBackend.Account bro, int id) {
        JsonObject type = new JsonObject();
        // The id is stored as a string, and the bro's id is returned for the order checks.
        type.addProperty("id", String.valueOf(id));
        bro.profile.add("bodyType", type);
        return bro.id;
    }

    /** The filter's tag with that name (in a filter row, open or folded). */
    private static View tag(View view, String name) {
        // A filter tag is a TextView whose parent is a HashtagView; the tree is searched depth
        // first, and the first match wins.
        if (view.getParent() instanceof HashtagView && ((TextView) view).getText().toString().equals(name)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tag(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        // Null when no tag of that name exists in this subtree.
        return null;
    }

    private static boolean scrolledTo(RecyclerView list, int count) {
        int items = list.getAdapter().getItemCount();
        // Row by row, as a finger would: the list asks for the next page when it binds the middle row.
        list.scrollBy(0, 200);
        // Returns the count from before this scroll, so callers keep calling it through waitFor
        // until the pages have arrived.
        return items >= count;
    }

    private static List<Long> ids(RecyclerView list, int count) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) ids.add(list.getAdapter().getItemId(i));
        return ids;
    }

    private static RecyclerView list(LocalGlobalBrosFragment discover, Class<? extends Fragment> page) {
        // Polls until the page fragment exists and has a view, so its recycler_view can be found.
        Discovery.waitFor(() -> fragment(discover.getChildFragmentManager(), page) != null
                && fragment(discover.getChildFragmentManager(), page).getView() != null);
        return fragment(discover.getChildFragmentManager(), page).getView().findViewById(R.id.recycler_view);
    }

    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Returns the first fragment of that type in the manager, or null when there is none;
            // DailyBrosTest uses it too.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }
}

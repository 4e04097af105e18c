/*
 * Drives the daily-bros card deck on the main screen against the Backend server. The tests cover
 * right swipes that like, left swipes that pass, a mutual like that shows the match dialog, the
 * bromance button up to its daily limit, a tap that opens the profile preview, a report sent from
 * a card, and the rate prompt on the third launch. Each test seeds bros a little further from the
 * user one after another and expects the deck in that order. openDailyBros, topName, swipe and tap
 * are shared helpers that feed the deck synthetic touches and read its top card. Discovery.close
 * runs after each test to end the main screens.
 */
package com.cytelio.thebroapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.profile.ProfilePreviewActivity;
import com.cytelio.thebroapp.ui.fragment.DailyBrosFragment;
import com.cytelio.thebroapp.ui.fragment.MatchBroDialogFragment;
import com.cytelio.thebroapp.ui.fragment.ReportDialogFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.BillingDialogFragment;
import com.cytelio.thebroapp.ui.fragment.dialog.BromanceTipFragment;
import com.cytelio.thebroapp.ui.view.koloda.Koloda;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BroBackend;

import static com.cytelio.thebroapp.DiscoveryTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyBrosTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void closeMain() {
        // Drains the main looper and ends every main screen this test opened, so no screen carries
        // over into the next test.
        Discovery.close();
    }

    @Test
    public void swipeRightLikesLeftPassesAndAMutualLikeShowsTheMatch() {
        // Each test places the user at its own coordinates, with its own token, so the bros seeded
        // by other tests are not nearby.
        Profile me = Discovery.approvedUserAt("fb-local-daily", 30.0, 30.0);
        BroBackend.Account liker = Backend.SERVER.addBro("Liker", "1990-01-01", 30.01, 30.0);
        // The liker has already liked the user, so a right swipe on the liker is the second half
        // of a mutual like.
        liker.liked.add(me.getId());
        BroBackend.Account other = Backend.SERVER.addBro("Other", "1990-01-01", 30.02, 30.0);
        BroBackend.Account account = Backend.SERVER.account(me.getId());

        MainActivity main = Discovery.launch();
        DailyBrosFragment daily = openDailyBros(main);
        Koloda deck = daily.getView().findViewById(R.id.koloda);
        assertEquals("Liker", topName(deck));

        // A right swipe on a bro who already liked the user should open the match dialog in the
        // fragment's child manager.
        swipe(deck, true);
        Discovery.waitFor(() -> fragment(daily.getChildFragmentManager(), MatchBroDialogFragment.class) != null);
        // The match must be recorded on both accounts, not just the swiper's.
        assertTrue(account.matches.contains(liker.id) && liker.matches.contains(me.getId()));
        // The match shows on the matches tab too.
        Discovery.waitFor(() -> MainScreenTest.badge(main, 3) != null);

        // Dismissing the dialog with keep-swiping must reveal the next card, the second-nearest
        // bro.
        fragment(daily.getChildFragmentManager(), MatchBroDialogFragment.class).getDialog()
                .findViewById(R.id.btn_keep_swiping).performClick();
        assertEquals("Other", topName(deck));
        swipe(deck, false);
        // A left swipe records a pass, not a like, and the match count stays at the single match
        // from before.
        Discovery.waitFor(() -> account.passed.contains(other.id));
        assertTrue(!account.liked.contains(other.id) && account.matches.size() == 1);
    }

    @Test
    public void aBromanceWorksUntilTheDailyLimitThenAsksForPremium() {
        // The user has two nearby bros, so a second card is on top after the first bromance.
        Profile me = Discovery.approvedUserAt("fb-local-bromance", 32.0, 32.0);
        BroBackend.Account first = Backend.SERVER.addBro("First", "1990-01-01", 32.01, 32.0);
        BroBackend.Account second = Backend.SERVER.addBro("Second", "1990-01-01", 32.02, 32.0);
        BroBackend.Account account = Backend.SERVER.account(me.getId());

        MainActivity main = Discovery.launch();
        DailyBrosFragment daily = openDailyBros(main);
        Koloda deck = daily.getView().findViewById(R.id.koloda);
        // The first deck comes with a tip on bromances.
        Discovery.waitFor(() -> fragment(daily.getChildFragmentManager(), BromanceTipFragment.class) != null);

        // The first bromance is sent for the top card, and the deck then moves on to the second
        // bro.
        daily.getView().findViewById(R.id.btn_bromance).performClick();
        Discovery.waitFor(() -> account.bromanced.containsKey(first.id) && "Second".equals(topName(deck)));
        // The second press is past the limit: the billing dialog opens and the second bro is never
        // bromanced.
        daily.getView().findViewById(R.id.btn_bromance).performClick();
        Discovery.waitFor(() -> fragment(daily.getChildFragmentManager(), BillingDialogFragment.class) != null);
        assertFalse(account.bromanced.containsKey(second.id));
    }

    @Test
    public void aCardOpensTheProfilePreviewWhoseLikeLikesTheBro() {
        Profile me = Discovery.approvedUserAt("fb-local-preview", 34.0, 34.0);
        BroBackend.Account bro = Backend.SERVER.addBro("Previewed", "1990-01-01", 34.01, 34.0);
        // Sets the about text on the server only, so seeing it in the preview shows that the
        // preview loaded the profile.
        bro.profile.addProperty("info", "Climber and cook");

        MainActivity main = Discovery.launch();
        Koloda deck = openDailyBros(main).getView().findViewById(R.id.koloda);
        // A tap at the centre of the deck, with no movement, opens the preview and does not swipe.
        tap(deck);
        // A one-element array lets the lambda below store the intent it polls for.
        Intent[] started = new Intent[1];
        Discovery.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        ProfilePreviewActivity preview = Backend.open(ProfilePreviewActivity.class, started[0]);
        assertEquals("Previewed", ((TextView) preview.findViewById(R.id.name)).getText().toString());
        Discovery.waitFor(() -> "Climber and cook".equals(((TextView) preview.findViewById(R.id.stv_about)).getText().toString()));

        // Like finishes the preview with a result code and sends no like itself.
        preview.findViewById(R.id.like).performClick();
        assertTrue(preview.isFinishing());
        // Robolectric does not return results between activities, so the preview's result code is
        // handed back to the main screen by hand, and the main screen then sends the like.
        shadowOf(main).receiveResult(started[0], shadowOf(preview).getResultCode(), null);
        Discovery.waitFor(() -> Backend.SERVER.account(me.getId()).liked.contains(bro.id));
    }

    @Test
    public void aReportFromACardIsSentAndTheServerKeepsIt() {
        Profile me = Discovery.approvedUserAt("fb-local-report", 36.0, 36.0);
        BroBackend.Account rude = Backend.SERVER.addBro("Rude", "1990-01-01", 36.01, 36.0);

        MainActivity main = Discovery.launch();
        DailyBrosFragment daily = openDailyBros(main);
        ((Koloda) daily.getView().findViewById(R.id.koloda)).getTopCard().findViewById(R.id.report).performClick();
        Discovery.waitFor(() -> fragment(daily.getChildFragmentManager(), ReportDialogFragment.class) != null);
        View report = fragment(daily.getChildFragmentManager(), ReportDialogFragment.class).getView();
        assertEquals("Rude", ((TextView) report.findViewById(R.id.name)).getText().toString());
        // The reason list stays folded until its header is clicked.
        report.findViewById(R.id.reason_header).performClick();
        RecyclerView reasons = report.findViewById(R.id.reasons_list);
        // Waits until the third row has been bound before clicking it.
        Discovery.waitFor(() -> reasons.findViewHolderForAdapterPosition(2) != null);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((EditText) report.findViewById(R.id.complain_text)).setText("Insulted me");
        report.findViewById(R.id.send).performClick();

        Discovery.waitFor(() -> rude.reports.size() == 1);
        Map<String, String> kept = rude.reports.get(0);
        assertEquals(String.valueOf(me.getId()), kept.get("reporter"));
        // The third row, at adapter position 2, reaches the server as reason "3".
        assertEquals("3", kept.get("reason"));
        assertEquals("Insulted me", kept.get("content"));
    }

    @Test
    public void theRatePromptShowsOnTheSecondSwipeOfTheThirdLaunch() {
        Discovery.approvedUserAt("fb-local-rate", 38.0, 38.0);
        // Three bros at 0.01-degree steps, so the deck holds Bro 1, Bro 2 and Bro 3 in that order
        // and a card is still left after two swipes.
        for (int i = 1; i <= 3; i++) Backend.SERVER.addBro("Bro " + i, "1990-01-01", 38.0 + i * 0.01, 38.0);
        // This run is the app's third launch.
        App.getSPManager().incrementAppLaunchesCount();
        App.getSPManager().incrementAppLaunchesCount();

        MainActivity main = Discovery.launch();
        Koloda deck = openDailyBros(main).getView().findViewById(R.id.koloda);
        // After the first swipe of the launch no alert dialog may be showing.
        swipe(deck, false);
        Discovery.waitFor(() -> "Bro 2".equals(topName(deck)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        swipe(deck, false);
        // The second swipe of the third launch opens the rate prompt as an AlertDialog.
        Discovery.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Negative is the decline button.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining asks for feedback instead and never prompts again.
        Discovery.waitFor(() -> !App.getSPManager().canShowAppRateDialog() && !prompt.isShowing());
    }

    /**
     * Sends a press and a release at the same centre point 50 ms apart; with no move between them
     * the deck reads it as a tap.
     */
    private static void tap(Koloda deck) {
        long time = SystemClock.uptimeMillis();
        float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
        deck.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Clicks tab index 1 of the main screen and returns only once the deck has a top card, so
     * callers can read and swipe it right away.
     */
    static DailyBrosFragment openDailyBros(MainActivity main) {
        MainScreenTest.tab(main, 1).performClick();
        DailyBrosFragment daily = fragment(main.getSupportFragmentManager(), DailyBrosFragment.class);
        Discovery.waitFor(() -> ((Koloda) daily.getView().findViewById(R.id.koloda)).getTopCard() != null);
        return daily;
    }

    /**
     * Expects a top card; every caller waits for one first.
     */
    static String topName(Koloda deck) {
        return ((TextView) deck.getTopCard().findViewById(R.id.tv_user_name)).getText().toString();
    }

    /** A finger dragging the top card most of the way to one side. */
    static void swipe(Koloda deck, boolean right) {
        long time = SystemClock.uptimeMillis();
        float y = deck.getHeight() / 2f, from = deck.getWidth() / 2f;
        // With a deck 1000 pixels wide, from is 500 and to is 950 for right or 50 for left.
        float to = from + (right ? 1 : -1) * deck.getWidth() * 0.45f;
        deck.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        // A halfway move between press and release, 20 ms apart each, so the deck sees a drag and
        // not a jump.
        deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, to, y, 0));
        deck.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, to, y, 0));
    }
}

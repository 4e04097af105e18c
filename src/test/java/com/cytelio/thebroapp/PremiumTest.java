/*
 * One test of the premium dialog on the main screen. It opens the dialog from the options menu and
 * checks the six-month plan's price text. It then shows that tapping buy alone changes nothing,
 * since no purchase comes back from Play. Finally a purchase is passed straight to
 * BillingManagerV2's onPurchasesUpdated, after which the server's is_premium flag and the local
 * premium state are both true and the dialog is gone.
 */
package com.cytelio.thebroapp;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cytelio.thebroapp.billing.BillingManagerV2;
import com.cytelio.thebroapp.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.BroBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The premium dialog: its plans, a purchase that Play does not make, and one it makes (handed in by the test). */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void anAttemptedPurchaseLeavesTheUserUnpaidAndAPaidOneShowsPremium() throws Exception {
        // The session is cleared so the sign-in below starts from no stored user.
        App.getDataManager().clearCurrentUserSession();
        BroBackend.Account me = Backend.SERVER.account(
                Discovery.approvedUserAt("fb-local-premium", 40.0, -100.0).getId());
        MainActivity main = Backend.open(MainActivity.class, MainActivity.newIntent(App.getContext()));
        // Selecting the premium menu item adds the dialog under the tag BillingDialogFragment.
        shadowOf(main).clickMenuItem(R.id.action_premium);
        Backend.waitFor(() -> dialog(main) != null && dialog(main).getView() != null);
        DialogFragment dialog = dialog(main);
        // The price 5.00 is formatted into for_price, and that text into six_months, to build the
        // expected label.
        assertEquals(main.getString(R.string.six_months, main.getString(R.string.for_price, "5.00")),
                ((TextView) dialog.getView().findViewById(R.id.text_view_six_months)).getText().toString());

        dialog.getView().findViewById(R.id.button_six_months).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping buy with no purchase returned leaves both the server flag and the local state
        // false, and the dialog stays open.
        assertFalse(premiumOnServer(me));
        assertFalse(App.getDataManager().isCurrentUserPremium());
        assertTrue(dialog.isAdded());

        // A purchase Play made, handed to the app's own billing listener.
        Purchase bought = new Purchase("{\"productId\":\"bro_premium_6_months\",\"purchaseToken\":\"token-6\","
                + "\"purchaseTime\":1,\"autoRenewing\":true}", "signature");
        // The listener gets an OK result. The ArrayList wraps the unmodifiable List.of list, so
        // the listener receives a modifiable list.
        BillingManagerV2.getInstance(RuntimeEnvironment.getApplication()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(List.of(bought)));
        // The dialog closes once the purchase is handled, and by then the server and the local
        // store both mark the user as premium.
        Backend.waitFor(() -> !dialog.isAdded());
        assertTrue(premiumOnServer(me));
        assertTrue(App.getDataManager().isCurrentUserPremium());
    }

    private static DialogFragment dialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BillingDialogFragment");
    }

    /**
     * Reads is_premium while holding the lock on Backend.SERVER, so the read cannot interleave
     * with other blocks synchronized on that object.
     */
    private static boolean premiumOnServer(BroBackend.Account account) {
        synchronized (Backend.SERVER) {
            return account.profile.get("is_premium").getAsBoolean();
        }
    }
}

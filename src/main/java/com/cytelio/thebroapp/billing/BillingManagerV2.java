/*
 * Wraps the Play Billing client for subscriptions as one shared instance that follows a lifecycle
 * owner. On ON_CREATE a new BillingClient is built and connected. Once setup reports OK, it
 * requests the details of seven subscription SKUs and the purchases already owned. Owned
 * purchases, and new ones reported through onPurchasesUpdated, pass through processPurchases,
 * which posts them to purchaseUpdateEvent and purchases. SKU details are posted to
 * skusWithSkuDetails, keyed by SKU. launchBillingFlow and acknowledgePurchase use the same client,
 * so create must have run and the connection should be up; ON_DESTROY ends the connection.
 */
package com.cytelio.thebroapp.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class registers itself as lifecycle observer, purchase listener, connection listener and SKU
 * details listener, so every Billing Library callback arrives at this one object.
 */
public class BillingManagerV2 implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Volatile lets the double-checked lock in getInstance publish a fully built instance. The
     * instance holds only the Application, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BillingManagerV2 INSTANCE;

    /**
     * A new client replaces this on each create. It stays null until the first ON_CREATE, so the
     * public methods need create to have run.
     */
    private BillingClient billingClient;

    private final Application app;

    /**
     * purchaseUpdateEvent and purchases receive the same list on each processPurchases call,
     * including null.
     */
    public final SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /**
     * Maps each SKU string to its details. An empty map means the query succeeded but returned no
     * list; on error codes the previous value stays.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();

    private BillingManagerV2(Application app) {
        this.app = app;
    }

    /**
     * Only the first call uses its argument; later calls return the existing instance whatever
     * Application they pass.
     */
    public static BillingManagerV2 getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingManagerV2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingManagerV2(app);
                }
            }
        }

        return INSTANCE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.d("BillingLifecycle", "ON_CREATE");

        // The listener parameter is a PurchasesUpdatedListener that will be triggered
        // when subscription purchases are updated, including when subscriptions are bought,
        // upgraded or downgraded, and so on.
        // Creates a BillingClient object that’s used to access billing functions
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)  // handles the purchase events
                .enablePendingPurchases()  // required; enables pending purchases
                .build();

        // A freshly built client is not yet connected, so this branch runs on each create. The
        // answer arrives in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            Log.d("BillingLifecycle", "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d("BillingLifecycle", "ON_DESTROY");

        // When the client is not ready, endConnection is skipped; the next ON_CREATE builds a new
        // client either way.
        if (billingClient.isReady()) {
            Log.d("BillingLifecycle", "BillingClient can only be used once -- closing connection");

            // BillingClient can only be used once.
            // After calling endConnection(),
            // we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + debugMessage);

        // On any other code nothing is queried or posted, so the LiveData fields keep their
        // previous values. No retry happens here or in onBillingServiceDisconnected.
        if (responseCode == BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("BillingLifecycle", "onBillingServiceDisconnected");
    }

    // Called by the Billing Library when new purchases are detected.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", "onPurchasesUpdated: " + responseCode + " " + debugMessage);

        // Only OK posts anything. The cancel, already-owned and developer-error codes just log,
        // and any other code is ignored.
        switch (responseCode) {
            case BillingResponseCode.OK:
                // A null list under OK still goes to processPurchases, so observers receive null
                // instead of no update.
                if (purchases == null) {
                    Log.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;

            case BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                break;

            case BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                break;

            case BillingResponseCode.DEVELOPER_ERROR:
                Log.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                                "does not recognize the configuration. If you are just getting started, " +
                                "make sure you have configured the application correctly in the " +
                                "Google Play Console. The SKU product ID must match and the APK you " +
                                "are using must be signed with release keys.");
                break;
        }
    }

    public void queryPurchases() {
        // This check only logs; the query below runs whether or not the client is ready.
        if (!billingClient.isReady()) {
            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
        }
        Log.d("BillingLifecycle", "queryPurchases: SUBS");

        // Only subscriptions are queried, matching the SKU type used in querySkuDetails, and the
        // result returns directly rather than through a callback.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        // A null result and a null list are both posted as null, so observers see the same value
        // in either case.
        if (result == null) {
            Log.i("BillingLifecycle", "queryPurchases: null purchase result");
            processPurchases(null);
        } else {
            if (result.getPurchasesList() == null) {
                Log.i("BillingLifecycle", "queryPurchases: null purchase list");
                processPurchases(null);
            } else {
                processPurchases(result.getPurchasesList());
            }
        }
    }

    // Always reports the list as changed.
    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        return false;
    }

    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
            Log.d("BillingLifecycle", "processPurchases: " + purchasesList.size() + " purchase(s)");
        } else {
            Log.d("BillingLifecycle", "processPurchases: with no purchases");
        }
        if (isUnchangedPurchaseList(purchasesList)) {
            Log.d("BillingLifecycle", "processPurchases: Purchase list has not changed");
            return;
        }

        // postValue hands the value to the main thread, so this can run from any callback thread.
        // If several posts land before the main thread runs, observers see only the last list.
        purchaseUpdateEvent.postValue(purchasesList);
        purchases.postValue(purchasesList);

        // Acknowledgement status is only counted and logged here; acknowledging is done through
        // acknowledgePurchase.
        if (purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    /**
     * Each purchase adds to exactly one of the two counters, so their sum equals the list size.
     * For example, three purchases with one acknowledged log acknowledged=1 unacknowledged=2.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        Log.d("BillingLifecycle", "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    // In order to make purchases, you need the sku details for the item you're offering
    public void querySkuDetails() {
        Log.d("BillingLifecycle", "querySkuDetails");
        // Seven SKUs are requested: regular and discounted for premium types 1, 2 and 3, plus the
        // trial SKU for type 4. resolveSkuByPremiumType ignores the discount flag for type 4, so
        // the true passed there makes no difference.
        List<String> skuList = new ArrayList<>();
        // usual( and discounted)
        skuList.add(BillingUtils.resolveSkuByPremiumType(1, false));
        skuList.add(BillingUtils.resolveSkuByPremiumType(1, true));
        // free trial
        skuList.add(BillingUtils.resolveSkuByPremiumType(4, true));

        // For example, type 2 without discount resolves to bro_premium_6_months, and with discount
        // to bro_premium_6_months_discounted.
        skuList.add(BillingUtils.resolveSkuByPremiumType(2, false));
        skuList.add(BillingUtils.resolveSkuByPremiumType(2, true));

        skuList.add(BillingUtils.resolveSkuByPremiumType(3, false));
        skuList.add(BillingUtils.resolveSkuByPremiumType(3, true));

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList).build();

        Log.i("BillingLifecycle", "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(skuDetailsParams, this);
    }

    /**
     * Callback from BillingClient.querySkuDetailsAsync() in
     * querySkuDetails().
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingResponseCode.OK:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (skuDetailsList == null) {
                    Log.w("BillingLifecycle", "onSkuDetailsResponse: null SkuDetails list");
                    // Posting an empty map replaces any earlier details, so a success without a
                    // list clears what observers held.
                    skusWithSkuDetails.postValue(Collections.<String, SkuDetails>emptyMap());
                    break;
                }
                // A new map is built for each response, so SKUs absent from this answer drop out.
                // If a SKU appeared twice, the later entry would win.
                Map<String, SkuDetails> newSkusDetailList = new HashMap<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    newSkusDetailList.put(skuDetails.getSku(), skuDetails);
                }
                skusWithSkuDetails.postValue(newSkusDetailList);
                Log.i("BillingLifecycle", "onSkuDetailsResponse: count " + newSkusDetailList.size());
                break;
            // These codes only log and leave skusWithSkuDetails unchanged.
            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingResponseCode.ITEM_ALREADY_OWNED:
            default:
                Log.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    /**
     * Launching the billing flow. (Show the subscription prompt to the user)
     * <p>
     * Launching the billing flow from an activity by calling BillingClient.launchBillingFlow().
     *
     * @param activity activity
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // This check only logs; the flow is still launched on a client that is not ready, and its
        // code is returned.
        if (!billingClient.isReady()) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", "launchBillingFlow: BillingResponse " + responseCode + " "
                + debugMessage);
        // The caller gets only the immediate launch result; the purchase outcome arrives later in
        // onPurchasesUpdated.
        return responseCode;
    }

    /**
     * Acknowledging a purchase to Google Play
     * by passing the purchase token of the Purchase object to BillingClient.acknowledgePurchase().
     */
    public void acknowledgePurchase(String purchaseToken) {
        Log.d("BillingLifecycle", "acknowledgePurchase");

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        // The response is only logged, so the caller of acknowledgePurchase cannot learn whether
        // the acknowledgement succeeded.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d("BillingLifecycle", "acknowledgePurchase: " + responseCode + " " + debugMessage);
            }
        });
    }
}

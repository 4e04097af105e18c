/*
 * Drives the premium-purchase screen by tying the view to the shared billing manager and to the
 * app's server. initialize must run first: it keeps the Activity weakly, shows the price list,
 * creates the billing manager and starts watching its three live streams, which cache SKU details
 * and known purchases and react to purchase updates. A click resolves a SKU, finds its cached
 * details and launches the store's billing flow. Each purchase update picks the newest purchase
 * and reports it to the server, then refetches and stores the profile, broadcasts premium status,
 * acknowledges the purchase and closes the view. detachView tears the billing manager down.
 */
package com.cytelio.thebroapp.presenter.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.billing.BillingManagerV2;
import com.cytelio.thebroapp.billing.BillingUtils;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.billing.BillingContract$Presenter;
import com.cytelio.thebroapp.contract.billing.BillingContract$View;
import com.cytelio.thebroapp.presenter.BaseMvpPresenterImpl;
import com.cytelio.thebroapp.util.Analytics;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BillingPresenter extends BaseMvpPresenterImpl<BillingContract$View>
        implements BillingContract$Presenter {
    private static final String TAG = "BillingPresenter";
    private BillingManagerV2 mBillingManager;
    /**
     * Chooses between the plain and discounted price lists and SKUs; initViews resets it to false,
     * and nothing shown here sets it otherwise.
     */
    private boolean mDiscount;
    @Nullable
    private WeakReference<Activity> activityWeakReference;
    /**
     * SKU details keyed by string, replaced by each skusWithSkuDetails emission and null until the
     * first one, which makes onSubscriptionClicked bail out.
     */
    @Nullable
    private Map<String, SkuDetails> skuDetails;
    @Nullable
    private List<Purchase> purchases;

    /**
     * The auto-renewing flag is the only test, and its result is sent to the server as the
     * isSubscription argument.
     */
    private static boolean checkIfSubscription(Purchase purchase) {
        if (purchase.isAutoRenewing()) {
            return true;
        }
        return false;
    }

    @Override
    public void initialize(boolean discount, @NonNull App application, @NonNull LifecycleOwner lifecycleOwner, @NonNull Activity activity) {
        // Held weakly so the presenter doesn't keep a destroyed Activity alive; get() can return
        // null later, which onSubscriptionClicked checks.
        activityWeakReference = new WeakReference<>(activity);
        initViews(discount);

        mBillingManager = App.getBillingManager(application);

        // create is called before any observer is registered and is paired with destroy in
        // detachView.
        mBillingManager.create();
        // Every observer is bound to lifecycleOwner, so LiveData delivers only while it is active
        // and removes the observer when it is destroyed.
        mBillingManager.purchases.observe(lifecycleOwner, purchases -> {
            Log.d(TAG, "purchases onChanged() called with: purchases = [" + purchases + "]");
            this.purchases = purchases;
        });
        // Only this stream triggers server work; the other two just refresh cached fields.
        mBillingManager.purchaseUpdateEvent.observe(lifecycleOwner, purchases -> {
            Log.d(TAG, "purchaseUpdateEvent onChanged() called with: purchases = [" + purchases + "]");
            onSubscriptionChanged(purchases);
        });
        mBillingManager.skusWithSkuDetails.observe(lifecycleOwner, stringSkuDetailsMap -> {
            Log.d(TAG, "skusWithSkuDetails onChanged() called with: stringSkuDetailsMap = [" + stringSkuDetailsMap + "]");
            skuDetails = stringSkuDetailsMap;
        });
    }

    /**
     * Loads the profile through the data manager and shows the non-discounted prices, because
     * mDiscount is forced to false before getPrices reads it.
     */
    private void initViews(boolean isForRequiredAction) {
        mDataManager.getProfile();
        mDiscount = false;
        view.showPrices(BillingUtils.getPrices(mDiscount));
    }

    @Override
    public void onSubscriptionClicked(int premiumType) {
        // Throws if initialize hasn't run, since the reference is only assigned there.
        final Activity activity = activityWeakReference.get();
        if (activity == null) {
            Log.e(TAG, "onSubscriptionClicked: can't proceed, Activity is null");
            return;
        }
        if (skuDetails == null) {
            Log.e(TAG, "onSubscriptionClicked: skuDetails is null");
            return;
        }
        final String premiumTypes = BillingUtils.resolveSkuByPremiumType(premiumType, mDiscount);
        Log.d(TAG, "onSubscriptionClicked() called with: premiumType = [" + premiumTypes + "]");
        SkuDetails skuDetailsOptional = null;
        // Scans the values and matches on each detail's own SKU rather than on the map key; if
        // several match, the last one seen wins.
        for (SkuDetails skuDetail : skuDetails.values()) {
            if (skuDetail.getSku().equals(premiumTypes)) {
                skuDetailsOptional = skuDetail;
            }
        }
        if (skuDetailsOptional == null) {
            Log.e(TAG, "onSubscriptionClicked: OptionalSkuDetails is not present");
            return;
        }
        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsOptional)
                .build();
        mBillingManager.launchBillingFlow(activity, billingFlowParams);
    }

    private void onSubscriptionChanged(@NonNull List<Purchase> purchases) {
        if (purchases.isEmpty()) return;

        // Sorts the received list in place, newest first, so index 0 is the latest purchase: times
        // 100 and 200 sort as 200, 100.
        Collections.sort(purchases, (o1, o2) -> Long.compare(o2.getPurchaseTime(), o1.getPurchaseTime()));
        final Purchase purchase = purchases.get(0);
        onIabPurchaseFinished(purchase);
    }

    private void onIabPurchaseFinished(@NonNull Purchase purchase) {
        handleIabPurchaseFinished(purchase);

        // The server update above runs first; only the analytics step is skipped for a purchase
        // with no SKUs.
        if (purchase.getSkus().isEmpty()) return;

        String sku = purchase.getSkus().get(0);
        String price = "6.99";
        // Maps each known SKU to a fixed price string for analytics; an unknown SKU gets an empty
        // price, and both tracking calls get the same pair.
        switch (sku) {
            case "bro_premium_1_month":
                price = "6.99";
                break;
            case "bro_premium_6_months":
                price = "5.00";
                break;
            case "bro_premium_12_months":
                price = "4.17";
                break;
            case "bro.monthly.with.trial.699":
                price = "6.99";
                break;
            case "bro_premium_1_month_discounted":
                price = "3.99";
                break;
            case "bro_premium_6_months_discounted":
                price = "2.50";
                break;
            case "bro_premium_12_months_discounted":
                price = "1.99";
                break;
            default:
                price = "";
                break;
        }
        Analytics.trackPayments(sku, price);
        Analytics.trackPayment(sku, price);
    }

    private void handleIabPurchaseFinished(@NonNull Purchase purchase) {
        Timber.d("Purchase successful.");
        updateSubscriptionOnServer(purchase.getSkus().get(0), purchase.getPurchaseToken(), checkIfSubscription(purchase));
    }

    /**
     * device carries the purchase token. flatMap fetches the profile only after the payment call
     * succeeds, so the purchase is acknowledged only once the server accepted it; a failure in
     * either call goes to the error handler instead.
     */
    private void updateSubscriptionOnServer(String sku, String device, boolean isSubscription) {
        mApiManager.payment(sku, device, isSubscription)
                .flatMap(payment -> mApiManager.getProfile())
                .subscribe(profile -> {
                    mDataManager.storeProfile(profile);
                    PremiumStatusBus.INSTANCE.sendPremiumStatus(profile.isPremium());
                    mBillingManager.acknowledgePurchase(device);
                    // The request is asynchronous, so the view may already be detached when the
                    // result arrives.
                    if (view != null) {
                        view.closeView();
                    }
                }, new GeneralErrorHandler((t, errorBody, interrupted) -> {
                    Timber.e("payment failed");
                    // An error is shown only when a view is attached and the error body has a
                    // message; otherwise it is just logged.
                    if (view != null && errorBody != null && errorBody.getMessage() != null) {
                        view.showError(errorBody.getMessage());
                    }
                }));
    }

    @Override
    public void checkPremium() {
        // Always passes true, whatever the stored profile says.
        view.shouldSuggestFreePremium(true);
    }

    @Override
    public void detachView() {
        // The billing manager is destroyed before the base class detaches the view.
        mBillingManager.destroy();
        super.detachView();
    }
}

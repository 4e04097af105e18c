/*
 * Presenter half of the billing screen's MVP contract, attached to a BillingContract$View through
 * BaseMvpPresenter, covering setup, subscription clicks and premium checks.
 */
package com.cytelio.thebroapp.contract.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.contract.BaseMvpPresenter;

public interface BillingContract$Presenter extends BaseMvpPresenter<BillingContract$View> {
    /**
     * Takes the application, a lifecycle owner and an Activity as separate parameters, plus a flag
     * that picks the dating-app variant of billing.
     */
    void initialize(boolean isDatingApp, @NonNull App application, @NonNull LifecycleOwner activity, @NonNull Activity context);

    void onSubscriptionClicked(int id);

    void checkPremium();
}

/*
 * View half of the billing MVP contract: it shows prices keyed by int, toggles a free-premium
 * suggestion, and closes itself.
 */
package com.cytelio.thebroapp.contract.billing;

import android.util.SparseArray;

import com.cytelio.thebroapp.contract.BaseMvpView;

public interface BillingContract$View extends BaseMvpView {
    void showPrices(SparseArray<String> mPriceNamesSparseArray);

    void shouldSuggestFreePremium(boolean shouldSuggest);

    void closeView();
}

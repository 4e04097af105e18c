// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails (see BillingClient).
package com.android.billingclient.api;

/**
 * Holds no price, unlike Play's class.
 */
public class SkuDetails {
    private final String sku, type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}

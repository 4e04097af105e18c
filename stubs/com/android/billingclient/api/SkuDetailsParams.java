// Stand-in for Play Billing's com.android.billingclient.api.SkuDetailsParams (see BillingClient).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skus) {
            params.skus = new ArrayList<>(skus);
            return this;
        }

        /**
         * Hands out the builder's own instance, which later setters still change; Play's builder
         * copies.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }

    private String type;
    private List<String> skus = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSkuType() {
        return type;
    }

    public List<String> getSkusList() {
        return skus;
    }
}

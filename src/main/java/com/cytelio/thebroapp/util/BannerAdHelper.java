/*
 * Wires a MAX banner view to its surrounding layout, loads it, and later tears it down.
 * setupMopubView installs a listener that sets the layout's background to transparent whenever an
 * ad loads, shows, hides, or fails to load or display, and only then starts the load.
 * destroyMoPubView clears the background again and destroys the view through SpecialsBridge. Both
 * methods do nothing for a null ad view, and the layout may be null.
 */
package com.cytelio.thebroapp.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.cytelio.thebroapp.R;
import com.safedk.android.internal.special.SpecialsBridge;

public class BannerAdHelper {
    public static void setupMopubView(@Nullable MaxAdView adView, View adLayout) {
        if (adView == null)
            return;

        // The listener is installed before loadAd below so that the first load result reaches it.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adLayout != null) {
                    adLayout.setBackgroundColor(ContextCompat.getColor(adLayout.getContext(), R.color.transparent));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adLayout != null) {
                    adLayout.setBackgroundColor(ContextCompat.getColor(adLayout.getContext(), R.color.transparent));
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adLayout != null) {
                    adLayout.setBackgroundColor(ContextCompat.getColor(adLayout.getContext(), R.color.transparent));
                }
            }

            // Clicks, collapse and expand leave the layout untouched.
            @Override
            public void onAdClicked(MaxAd ad) {}

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adLayout != null) {
                    adLayout.setBackgroundColor(ContextCompat.getColor(adLayout.getContext(), R.color.transparent));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adLayout != null) {
                    adLayout.setBackgroundColor(ContextCompat.getColor(adLayout.getContext(), R.color.transparent));
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {}

            @Override
            public void onAdExpanded(MaxAd ad) {}
        });

        adView.loadAd();
    }

    public static void destroyMoPubView(@Nullable MaxAdView adView, View adLayout) {
        if (adView != null) {
            if (adLayout != null) {
                // Here the color is resolved from the ad view's context, whereas the listener
                // resolves it from the layout's context.
                adLayout.setBackgroundColor(ContextCompat.getColor(adView.getContext(), R.color.transparent));
            }
            SpecialsBridge.maxAdViewDestroy(adView);
        }
    }
}

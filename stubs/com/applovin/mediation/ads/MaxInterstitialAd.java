// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd: never loads, is never
// ready, so showAd() shows nothing and the listener is never called.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // no ad network here: nothing is loaded
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        // never ready: nothing to show
    }

    public void destroy() {
        listener = null;
    }
}

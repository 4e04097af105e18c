// Stand-in for AppLovin MAX's banner view com.applovin.mediation.ads.MaxAdView: an empty view that
// never loads or shows an ad, so its listener is never called.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // no ad network here: nothing is loaded
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}

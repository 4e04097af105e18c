// Stand-in for SafeDK's com.safedk.android.internal.special.SpecialsBridge: passes the call straight through.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public class SpecialsBridge {
    public static void maxAdViewDestroy(MaxAdView adView) {
        adView.destroy();
    }
}

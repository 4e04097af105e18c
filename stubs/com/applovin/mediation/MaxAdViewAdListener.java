// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdViewAdListener (ads: no ad is ever shown).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}

// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd (ads: no ad is ever shown).
package com.applovin.mediation;

public interface MaxAd {
}

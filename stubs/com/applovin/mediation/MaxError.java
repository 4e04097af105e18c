// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError (ads: no ad is ever shown).
package com.applovin.mediation;

public interface MaxError {
}

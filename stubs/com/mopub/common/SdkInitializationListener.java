// Stand-in for MoPub's com.mopub.common.SdkInitializationListener (ads: no ad is ever shown).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}

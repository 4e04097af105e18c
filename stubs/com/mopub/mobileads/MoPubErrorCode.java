// Stand-in for MoPub's com.mopub.mobileads.MoPubErrorCode (ads: no ad is ever shown).
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }

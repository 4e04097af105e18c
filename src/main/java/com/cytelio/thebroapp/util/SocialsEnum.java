/*
 * Defines the supported social networks, each pairing a label string resource with a profile URL
 * pattern and the ok, cancel and title resources for a dialog. The label resource id doubles as
 * the lookup key, so getByKey maps a stored label id back to its network and getUrl fills the
 * pattern with a handle.
 */
package com.cytelio.thebroapp.util;

import com.cytelio.thebroapp.R;

public enum SocialsEnum {

    INSTAGRAM(R.string.instagram_label, "https://instagram.com/%s/", R.string.instagram_ok, R.string.instagram_cancel, R.string.instagram_title),
    FACEBOOK(R.string.facebook_label, "https://www.facebook.com/%s", R.string.facebook_ok, R.string.facebook_cancel, R.string.facebook_title),
    TWITTER(R.string.twitter_label, "https://twitter.com/%s", R.string.twitter_ok, R.string.twitter_cancel, R.string.twitter_title),
    SNAPCHAT(R.string.snapchat_label, "https://snapchat.com/add/%s", R.string.instagram_ok, R.string.facebook_cancel, R.string.snapchat_title);

    final int mLabelRes;
    final String mUrl;
    final int mOkRes;
    final int mCancelRes;
    final int mTitleRes;

    SocialsEnum(int labelRes, String url, int okRes, int cancelRes, int alertTitle) {
        mLabelRes = labelRes;
        mUrl = url;
        mOkRes = okRes;
        mCancelRes = cancelRes;
        mTitleRes = alertTitle;
    }

    public static SocialsEnum getByKey(int key) {
        for (SocialsEnum val : values()) {
            if (val.getKey() == key)
                return val;
        }
        // Unknown keys fall back to INSTAGRAM rather than returning null.
        return INSTAGRAM;
    }

    public int getKey() {
        return mLabelRes;
    }

    /**
     * The argument replaces the single %s in the pattern exactly as given, with no URL encoding.
     */
    public String getUrl(String label) {
        return String.format(mUrl, label);
    }

    public int getOkRes() {
        return mOkRes;
    }

    public int getCancelRes() {
        return mCancelRes;
    }

    public int getTitleRes() {
        return mTitleRes;
    }
}

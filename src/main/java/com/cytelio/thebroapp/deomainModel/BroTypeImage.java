/*
 * Pairs a skin color string with an int image resource; both are fixed at construction and read
 * back unchanged.
 */
package com.cytelio.thebroapp.deomainModel;

public class BroTypeImage {
    private final String mSkinColor;
    private final int mImageRes;

    public BroTypeImage(String skinColor, int imageRes) {
        mSkinColor = skinColor;
        mImageRes = imageRes;
    }

    public String getSkinColor() {
        return mSkinColor;
    }

    public int getImageRes() {
        return mImageRes;
    }
}

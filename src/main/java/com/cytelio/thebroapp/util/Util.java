package com.cytelio.thebroapp.util;

/**
 * This is simple helper class.
 * Place methods that you reuse, etc all around your app
 */

public class Util {

    /**
     * Shrinks to fit inside the bounds while keeping the aspect ratio, and never enlarges. For
     * example, 1000x500 into 400x400 gives ratios 2.5 and 1.25, so the result is 400x200.
     */
    public static int[] scaleDownInside(int width, int height, int outWidth, int outHeight) {
        if (width > outWidth || height > outHeight) {
            double widthRatio = (double) width / (double) outWidth;
            double heightRatio = (double) height / (double) outHeight;

            // The larger ratio is the limiting side. That side is set to its bound and the other
            // is divided by the same ratio.
            if (widthRatio > heightRatio) {
                height = (int) Math.round((double) height / widthRatio);
                width = outWidth;
            } else {
                width = (int) Math.round((double) width / heightRatio);
                height = outHeight;
            }
        }
        return new int[]{width, height};
    }
}

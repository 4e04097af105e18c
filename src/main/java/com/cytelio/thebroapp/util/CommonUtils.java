/*
 * Converts dp to pixels by scaling with densityDpi over the 160 dpi baseline; at 480 dpi, 10 dp
 * gives 30 px.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtils {
    public static float dpToPx(Context context, float dp) {
        float px = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}

/*
 * Picks a random color from the material color array resource, falling back to a fixed color for
 * the exception it catches.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.cytelio.thebroapp.R;

import java.util.concurrent.ThreadLocalRandom;

public class ColorUtils {

    public static int getMaterialColor(Context context) {
        try {
            TypedArray typedArray = context.getResources().obtainTypedArray(R.array.material_color);
            int color = typedArray.getColor(getRandomIndex(), -1);
            // Recycles the array before returning, because TypedArray instances must be given back
            // after use.
            typedArray.recycle();
            return color;
        } catch (StringIndexOutOfBoundsException ignored) {
            return context.getResources().getColor(R.color.secondaryDarkColor);
        }
    }

    /**
     * Returns an index from 0 to 80 inclusive, since nextInt excludes its upper bound.
     */
    private static int getRandomIndex() {
        return ThreadLocalRandom.current().nextInt(0, 9 * 9);
    }
}

/*
 * Computes where one view's center lies relative to another view's top-left corner, with both
 * positions taken in screen coordinates, and returns the offset as an x/y pair.
 */
package com.cytelio.thebroapp.util;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AnimUtil {
    /**
     * Example: a source at screen (100, 200) sized 40x60 has its center at (120, 230), so a target
     * at (20, 30) yields (100, 200). A null source gives (0, 0).
     */
    public static Pair<Integer, Integer> getClickOrigin(@Nullable View sourceView, @NonNull View targetView) {
        if (sourceView == null) {
            return new Pair<>(0, 0);
        }

        int[] sourceViewPosition = new int[2];
        sourceView.getLocationOnScreen(sourceViewPosition);

        sourceViewPosition[0] += sourceView.getWidth() / 2;
        sourceViewPosition[1] += sourceView.getHeight() / 2;
        int[] targetViewPosition = new int[2];
        targetView.getLocationOnScreen(targetViewPosition);

        int positionX = sourceViewPosition[0] - targetViewPosition[0];
        int positionY = sourceViewPosition[1] - targetViewPosition[1];

        return new Pair<>(positionX, positionY);
    }
}

package com.cytelio.thebroapp.util;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class VersionUtils {

    /**
     * Set the elevation of a view directly if {@link #isAtLeastL()} is true, otherwise through {@link ViewCompat}.
     */
    public static void setElevation(View view, int elevation) {
        // This always takes the first branch.
        if (VersionUtils.isAtLeastL()) {
            view.setElevation(elevation);
        } else {
            ViewCompat.setElevation(view, elevation);
        }
    }

    /**
     * @return Always true
     */
    public static boolean isAtLeastL() {
        return true;
    }

}

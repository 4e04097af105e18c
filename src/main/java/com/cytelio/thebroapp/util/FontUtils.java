/*
 * Public static typeface slots; each stays null until something assigns it.
 */
package com.cytelio.thebroapp.util;

import android.graphics.Typeface;

public class FontUtils {

    public static Typeface openSansRegular;

    public static Typeface robotoMedium;

    public static Typeface robotoRegular;
}

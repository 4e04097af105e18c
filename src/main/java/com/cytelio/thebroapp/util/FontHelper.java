/*
 * Loads the app's nine bundled Lato and Vitesse typefaces from assets into static fields and hands
 * them out by index or by named getter. Every field is null until init(Context) has run, so init
 * must come before any getter is used, typically once at startup.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

@SuppressWarnings("UnusedDeclaration")
public class FontHelper {

    private static Typeface sLatoLight;

    private static Typeface sLatoRegular;

    private static Typeface sLatoMedium;

    private static Typeface sLatoSemibold;

    private static Typeface sLatoBold;

    private static Typeface sLatoBlack;

    private static Typeface sVitesseMedium;

    private static Typeface sVitesseBold;

    private static Typeface sVitesseBook;

    /**
     * Each createFromAsset call reads a font file from the assets folder; a missing file makes the
     * call fail and stops the remaining fonts from loading.
     */
    public static void init(Context context) {
        AssetManager assets = context.getAssets();
        sLatoLight = Typeface.createFromAsset(assets, "Lato-Light.ttf");
        sLatoRegular = Typeface.createFromAsset(assets, "Lato-Regular.ttf");
        sLatoMedium = Typeface.createFromAsset(assets, "Lato-Medium.ttf");
        sLatoSemibold = Typeface.createFromAsset(assets, "Lato-Semibold.ttf");
        sLatoBold = Typeface.createFromAsset(assets, "Lato-Bold.ttf");
        sLatoBlack = Typeface.createFromAsset(assets, "Lato-Black.ttf");
        sVitesseMedium = Typeface.createFromAsset(assets, "Vitesse-Medium.otf");
        sVitesseBold = Typeface.createFromAsset(assets, "Vitesse-Bold.otf");
        sVitesseBook = Typeface.createFromAsset(assets, "Vitesse-Book.otf");
    }

    /**
     * Maps an index to a typeface: 0 Lato Light, 2–5 Lato Medium to Black, 6–8 Vitesse Medium,
     * Bold and Book. Index 1 and any other value, such as -1 or 9, fall to the default branch and
     * get Lato Regular.
     */
    public static Typeface getFont(int fontNum) {
        switch (fontNum) {
            case 0 :
                return sLatoLight;

            case 2 :
                return sLatoMedium;

            case 3 :
                return sLatoSemibold;

            case 4 :
                return sLatoBold;

            case 5 :
                return sLatoBlack;

            case 6 :
                return sVitesseMedium;

            case 7 :
                return sVitesseBold;

            case 8 :
                return sVitesseBook;

            default :
                return sLatoRegular;
        }
    }

    public static Typeface getLatoRegular() {
        return sLatoRegular;
    }

    public static Typeface getLatoMedium() {
        return sLatoMedium;
    }

    public static Typeface getVitesseMedium() {
        return sVitesseMedium;
    }

    public static Typeface getVitesseBold() {
        return sVitesseBold;
    }
}

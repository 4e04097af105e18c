package com.cytelio.thebroapp.ui.view.atlas;

import android.content.Context;

import com.cytelio.thebroapp.R;

/**
 * Texts for fist-bump messages, as shown in the chat, the inbox preview and notifications.
 */
public class AtlasUtils {

    // U+1F44A FISTED HAND SIGN
    private static final String FIST_BUMP_EMOJI = "\uD83D\uDC4A";

    public static String getFistBumpEmoji() {
        return FIST_BUMP_EMOJI;
    }

    /**
     * For example "👊 You fist bumped 👊".
     */
    public static String createYouFistBumpString(Context context) {
        return surround(context.getString(R.string.you_fist_bumped));
    }

    /**
     * For example "👊 Mike fist bumped you 👊".
     */
    public static String createFistBumpNotificationString(Context context, String senderName) {
        return surround(context.getString(R.string.fist_bumped_you, senderName));
    }

    private static String surround(String text) {
        return FIST_BUMP_EMOJI + " " + text + " " + FIST_BUMP_EMOJI;
    }
}

package com.cytelio.thebroapp;

import android.content.Intent;

/**
 * String keys shared between screens.
 */
public class StringContract {

    public static class IntentStrings {

        /**
         * Extra under which a media picker intent carries the MIME types it accepts.
         */
        public static final String EXTRA_MIME_TYPE = Intent.EXTRA_MIME_TYPES;
    }
}

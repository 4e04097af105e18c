/*
 * Parses JSON into a given class with Gson, returning null rather than an object when the text is
 * null, empty or malformed.
 */
package com.cytelio.thebroapp.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {

    public static <T> T parseJson(Gson gson, String json, Class<T> typeClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, typeClass);
        } catch (JsonSyntaxException ex) {
            return null;
        }
    }
}

/*
 * Builds an ErrorBody from a JSON object whose details sit under "errors". It reads "errors.code"
 * as an int. The message is taken either directly or as the first entry of the first field in a
 * map from fields to message lists. The entries of "errors.error.words" are collected as bad
 * words. Each missing or unexpectedly shaped part becomes ERROR_UNKNOWN or null instead of
 * failing, unless a present value cannot be read as an int or a string.
 */
package com.cytelio.thebroapp.api.deserializer;

import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.api.body.response.errors.ErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErrorBodyDeserializer implements JsonDeserializer<ErrorBody> {
    @Override
    public ErrorBody deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        int code;
        String message;
        List<String> badWords;

        // Throws IllegalStateException if the element is not an object, for example a bare array.
        JsonObject root = json.getAsJsonObject();

        if (root.has("errors")) {
            JsonObject errors = root.getAsJsonObject("errors");

            //Code
            if (errors.has("code")) {
                // A non-numeric code such as "abc" throws NumberFormatException.
                code = errors.get("code").getAsInt();
            } else {
                code = ErrorCode.ERROR_UNKNOWN;
            }

            //Message
            if (errors.has("message")) {
                JsonElement messageElement = errors.get("message");
                // The object form maps keys to message lists, so {"email":["is taken","too
                // short"]} yields "is taken".
                if (messageElement.isJsonObject()) {
                    Map<String, List<String>> map = context.deserialize(messageElement, new TypeToken<Map<String, List<String>>>() {
                    }.getType());
                    if (!map.isEmpty()) {
                        // Takes the first key in iteration order; Gson's default Map keeps
                        // insertion order, so this is the first field in the JSON.
                        List<String> messages = map.get(map.keySet().iterator().next());
                        if (!messages.isEmpty()) {
                            message = messages.get(0);
                        } else {
                            message = null;
                        }
                    } else {
                        message = null;
                    }
                } else if (messageElement.isJsonPrimitive()) {
                    // A string, number or boolean becomes its text form, so 42 becomes "42".
                    message = messageElement.getAsString();
                } else {
                    // A JSON null or an array leaves the message null.
                    message = null;
                }
            } else {
                message = null;
            }

            //Bad words
            if (errors.has("error") && errors.get("error").isJsonObject()) {
                JsonObject errorInfo = errors.get("error").getAsJsonObject();
                if (errorInfo.has("words") && errorInfo.get("words").isJsonArray()) {
                    JsonArray words = errorInfo.get("words").getAsJsonArray();
                    Iterator<JsonElement> wordIterator = words.iterator();
                    // The list is sized to the array, so adding every word needs no regrowth.
                    badWords = new ArrayList<>(words.size());
                    while (wordIterator.hasNext()) {
                        // Each word must be a primitive; a nested object, array or JSON null
                        // throws.
                        badWords.add(wordIterator.next().getAsString());
                    }
                } else {
                    badWords = null;
                }
            } else {
                badWords = null;
            }

        } else {
            // With no "errors" key, callers still get a non-null ErrorBody holding the unknown
            // code and no details.
            code = ErrorCode.ERROR_UNKNOWN;
            message = null;
            badWords = null;
        }

        return new ErrorBody(code, message, badWords);
    }
}

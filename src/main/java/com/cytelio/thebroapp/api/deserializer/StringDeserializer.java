/*
 * Lets a String target accept any JSON value. Objects and arrays become their compact JSON text,
 * JSON null stays null, and primitives give their text form.
 */
package com.cytelio.thebroapp.api.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringDeserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject() || json.isJsonArray()) {
            // For example, {"a":1} becomes the string {"a":1} instead of failing to parse.
            return json.toString();
        } else if (json.isJsonNull()) {
            return null;
        } else {
            // Numbers and booleans are turned into text, so true becomes "true".
            return json.getAsString();
        }
    }
}

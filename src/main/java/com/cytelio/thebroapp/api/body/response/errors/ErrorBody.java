/*
 * Immutable error details made of a numeric code, an optional message and an optional list of
 * offending words. ErrorBodyDeserializer builds these, and it sets the code to
 * ErrorCode.ERROR_UNKNOWN when none is sent. Callers must null-check message and badWords.
 */
package com.cytelio.thebroapp.api.body.response.errors;

import androidx.annotation.Nullable;

import java.util.List;

public class ErrorBody {
    private final int code;

    @Nullable
    private final String message;

    @Nullable
    private final List<String> badWords;

    public ErrorBody(int code, @Nullable String message, @Nullable List<String> badWords) {
        this.code = code;
        this.message = message;
        this.badWords = badWords;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public List<String> getBadWords() {
        return badWords;
    }

    /**
     * Absent fields print as text, so a null message shows as message='null' and null words as
     * badWords=null.
     */
    @Override
    public String toString() {
        return "ErrorBody{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", badWords=" + badWords +
                '}';
    }
}

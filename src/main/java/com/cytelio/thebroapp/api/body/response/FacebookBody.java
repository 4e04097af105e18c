/*
 * Base for responses whose payload is a list under "data" rather than "result". isEmpty reports
 * true for both a missing list and a zero-length one, so callers need no separate null check.
 */
package com.cytelio.thebroapp.api.body.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class FacebookBody<T> {
    @SerializedName("data")
    private final List<T> mData;

    public FacebookBody(List<T> result) {
        mData = result;
    }

    public List<T> getResult() {
        return mData;
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }
}

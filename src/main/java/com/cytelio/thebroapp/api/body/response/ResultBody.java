/*
 * Base envelope for responses whose payload sits under a JSON "result" key. Each subclass only
 * fixes the payload type T.
 */
package com.cytelio.thebroapp.api.body.response;

import com.google.gson.annotations.SerializedName;

public abstract class ResultBody<T> {
    @SerializedName("result")
    private final T mResult;

    public ResultBody(T result) {
        mResult = result;
    }

    public T getResult() {
        return mResult;
    }
}

/*
 * Gson data holder for a phone-verification response, mapping the JSON "result" field to a Result
 * object.
 */
package com.cytelio.thebroapp.network.dto.infrastructure.authentication.phone;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class VerificationResult {

    @SerializedName("result")
    @Expose
    @Keep
    private Result result;

    @Keep
    public Result getResult() {
        return this.result;
    }

    @Keep
    public void setResult(Result result) {
        this.result = result;
    }

}

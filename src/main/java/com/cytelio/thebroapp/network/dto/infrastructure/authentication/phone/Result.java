package com.cytelio.thebroapp.network.dto.infrastructure.authentication.phone;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "result" of a phone code check that registers a number: whether the code was right and the
 * secret issued for the number.
 */
@Keep
public class Result {

    @SerializedName("success")
    @Expose
    @Keep
    private boolean success;

    @SerializedName("phone_secret")
    @Expose
    @Keep
    private String phoneSecret;

    @Keep
    public boolean isSuccess() {
        return this.success;
    }

    @Keep
    public String getPhoneSecret() {
        return this.phoneSecret;
    }
}

/*
 * Declares the single form-encoded login call that exchanges a verification code for a session.
 */
package com.cytelio.thebroapp.framework.infrastructure.authentication.phone;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitPhoneAuthenticationApiGateway {

    /**
     * The code is posted in the firebase_token field, beside the device id and type.
     */
    @POST("users/login-by-kit-code")
    @FormUrlEncoded
    Call<JsonElement> checkVerificationCode(@Field("firebase_token") String code, @Field("device_id") String deviceId,
                                            @Field("device_type") int deviceType);

}

/*
 * Declares the Retrofit endpoints for sign-in, sign-out, push token registration and the wait
 * queue. Each call returns an RxJava Observable that makes the HTTP request when subscribed.
 * Methods typed Observable<Response<...>> hand back the whole HTTP response, so callers can read
 * the status code and headers. The others deliver only the parsed body. Form-encoded methods send
 * their @Field arguments as the request body.
 */
package com.cytelio.thebroapp.api.services;

import com.cytelio.thebroapp.api.body.response.EmptyBody;
import com.cytelio.thebroapp.api.body.response.IntegerBody;
import com.cytelio.thebroapp.api.body.response.LoginBody;
import com.cytelio.thebroapp.api.body.response.ProfileBody;
import com.cytelio.thebroapp.api.body.response.WaitListBody;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Services that are related to the User auth, ex. login, logout and etc..
 *
 */
public interface AuthService {

    /**
     * Both Facebook methods send the same three form fields and differ only in the endpoint path.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<Response<LoginBody>> loginFacebook(@Field("device_id") String deviceId,
                                                  @Field("device_type") String deviceType,
                                                  @Field("facebook_token") String facebookToken);

    @FormUrlEncoded
    @POST("users/connect-facebook")
    Observable<Response<LoginBody>> connectFacebook(@Field("device_id") String deviceId,
                                                                @Field("device_type") String deviceType,
                                                                @Field("facebook_token") String facebookToken);

    /**
     * The token goes as an argument, taken when the call is made: logout clears the stored token
     * right after.
     */
    @GET("logout")
    Observable<EmptyBody> logout(@Header("X_BRO_TOKEN") String token);

    /**
     * Each entry of options is sent as an extra form field beside the four fixed ones. A key equal
     * to a fixed field name would put that field in the form twice.
     */
    @FormUrlEncoded
    @POST("registerkituser")
    Observable<Response<ProfileBody>> registerKitUser(@Field("device_id") String deviceId,
                                                      @Field("device_type") String deviceType,
                                                      @Field("phone_secret") String phoneSecret,
                                                      @Field("phone") String phone,
                                                      @FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("pushtoken")
    Observable<EmptyBody> sendPushToken(@Field("push_token") String token);

    @GET("queue")
    Observable<Response<WaitListBody>> loadUserQueue();

    @GET("queue/get-place")
    Observable<Response<IntegerBody>> loadUserPlace();

    @FormUrlEncoded
    @POST("queue/invited")
    Observable<Response<JsonObject>> sendInviteeId(@Field("ref_id") String inviteeId);

    /**
     * This is a POST with no body parameter, so the request goes out with an empty body.
     */
    @POST("queue/see-ad")
    Observable<Response<JsonObject>> sendAdWatched();
}

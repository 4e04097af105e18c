/*
 * Declares the Retrofit endpoints for the daily list of users and for like, dislike and bromance
 * reactions. Each returns an RxJava Observable of the parsed body.
 */
package com.cytelio.thebroapp.api.services;

import com.cytelio.thebroapp.api.body.response.BroBody;
import com.cytelio.thebroapp.api.body.response.CountBody;
import com.cytelio.thebroapp.api.body.response.DailyBrosBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Services that are related to the Bros, ex. loading the daily Bros, like and dislike Bro.
 *
 */
public interface BroService {

    @FormUrlEncoded
    @POST("likeuser")
    Observable<BroBody> likeBro(@Field("user_id") long id);

    @FormUrlEncoded
    @POST("dislikeuser")
    Observable<BroBody> dislikeBro(@Field("user_id") long id);

    @GET("v2/getdailybros")
    Observable<DailyBrosBody> getDailyBros();

    /**
     * Posts to the same endpoint as likeBro and adds the bromance form field holding the given
     * int.
     */
    @FormUrlEncoded
    @POST("likeuser")
    Observable<BroBody> bromanceBro(@Field("user_id") long id,
                                    @Field("bromance") int premiumMembership);

    @GET("gettotalcountuser")
    Observable<CountBody> getTotalCounter();

}

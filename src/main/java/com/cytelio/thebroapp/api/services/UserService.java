/*
 * Declares the Retrofit endpoints for account data, pictures, reports, matches, favourites,
 * blocking, settings, subscriptions and the local and global user feeds. Each method returns an
 * RxJava Observable that runs the request on subscription and emits the body parsed into the named
 * type. Form-encoded methods send their @Field values as a form body, and multipart methods send
 * each RequestBody as a separate part. The bare GET, POST and PUT methods carry no parameters.
 */
package com.cytelio.thebroapp.api.services;

import com.cytelio.thebroapp.api.body.response.BadgeInfoBody;
import com.cytelio.thebroapp.api.body.response.BooleanBody;
import com.cytelio.thebroapp.api.body.response.EmptyBody;
import com.cytelio.thebroapp.api.body.response.FeedBody;
import com.cytelio.thebroapp.api.body.response.FistBumpBody;
import com.cytelio.thebroapp.api.body.response.PaymentBody;
import com.cytelio.thebroapp.api.body.response.ProfileBody;
import com.cytelio.thebroapp.api.body.response.ReportBody;
import com.cytelio.thebroapp.api.body.response.ResetMatchBody;
import com.cytelio.thebroapp.api.body.response.StringBody;
import com.cytelio.thebroapp.api.body.response.TypesBody;
import com.cytelio.thebroapp.api.body.response.UserBody;
import com.cytelio.thebroapp.api.body.response.UsersBody;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Services that are related to the client specific feature, ex. upload profile picture, uploading various chapters (feeds) and etc..
 *
 */
public interface UserService {

    @GET("account")
    Observable<ProfileBody> account();

    @GET("gettypelist")
    Observable<TypesBody> getTypesList();

    @FormUrlEncoded
    @POST("payment")
    Observable<PaymentBody> updateSubscription(@Field("productId") String productId,
                                               @Field("purchaseToken") String purchaseToken,
                                               @Field("autoRenewing") int autoRenewing);

    /**
     * Each map key becomes the name of a multipart part and its RequestBody the content, so the
     * caller decides which parts are sent.
     */
    @Multipart
    @POST("reportuser")
    Observable<ReportBody> sendReport(@PartMap Map<String, RequestBody> parts);

    @Multipart
    @POST("uploadpicture")
    Observable<ProfileBody> uploadPicture(@PartMap Map<String, RequestBody> part);

    /**
     * The escaped quote closes the part name early, so the Content-Disposition header for this
     * single part also carries a filename.
     */
    @Multipart
    @POST("replacepicture")
    Observable<ProfileBody> replacePicture(@Part("picture\"; filename=bro_image.jpg ") RequestBody part);

    /**
     * offset sets where the returned page starts. The favourites, blocked-users and both feed
     * calls use the same paging field.
     */
    @FormUrlEncoded
    @POST("getmymatches")
    Observable<FeedBody> getMyMatches(@Field("offset") int offset);

    /**
     * ids goes out as one form field, so a caller sending several ids must first join them into a
     * single string.
     */
    @FormUrlEncoded
    @POST("getusersbyid")
    Observable<UsersBody> getUsersById(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("bumpuser")
    Observable<FistBumpBody> sendFistBump(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("viewuserbyid")
    Observable<UserBody> viewUserById(@Field("id") String userId);

    /**
     * Sends the same request as viewUserById; only the type the response is parsed into differs.
     */
    @FormUrlEncoded
    @POST("viewuserbyid")
    Observable<StringBody> viewUserByIdAsString(@Field("id") String userId);

    @FormUrlEncoded
    @POST("getmyfavorite")
    Observable<FeedBody> getMyFavorites(@Field("offset") int offset);

    @FormUrlEncoded
    @POST("v2/favoriteuser")
    Observable<UserBody> favoriteUser(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("deletematch")
    Observable<UserBody> deleteMatch(@Field("user_id") String userId);

    /**
     * Both settings methods post to the same endpoint, and each sends only its one field.
     */
    @FormUrlEncoded
    @POST("accountsettings")
    Observable<ProfileBody> updateHideDistance(@Field("hide_distance") int hideDistance);

    @FormUrlEncoded
    @POST("accountsettings")
    Observable<ProfileBody> updateSortType(@Field("sort_type") int sortType);

    @FormUrlEncoded
    @POST("deletepicture")
    Observable<ProfileBody> deletePictures(@Field("picture_id") String pictureId);

    /**
     * All picture ids travel together in one string field.
     */
    @FormUrlEncoded
    @POST("reorderpictures")
    Observable<ProfileBody> reorderPictures(@Field("pictures_ids") String picturesId);

    /**
     * Latitude and longitude go as two separate form fields.
     */
    @FormUrlEncoded
    @POST("updatelocation")
    Observable<ProfileBody> updateLocations(@Field("latitude") double lat,
                                            @Field("longitude") double lng);

    @GET("resetmatchbadge")
    Observable<ResetMatchBody> resetMatchBadge();

    @FormUrlEncoded
    @POST("getmyblocks")
    Observable<FeedBody> getBlockedUsers(@Field("offset") int offset);

    @GET("getbadge")
    Observable<BadgeInfoBody> getBadgeInfo();

    @FormUrlEncoded
    @POST("v2/blockuser")
    Observable<UserBody> blockUser(@Field("user_id") String userId);

    @POST("unblockall")
    Observable<EmptyBody> unblockAll();

    @POST("v2/users/check-free-premium")
    Observable<BooleanBody> checkFreePremium();

    @POST("v2/users/free-premium")
    Observable<ProfileBody> tryFreePremium();

    /**
     * The return type is Object, so the body arrives in whatever generic form the converter
     * produces rather than as a dedicated class.
     */
    @POST("beldetro")
    Observable<Object> registerInBeldetro();

    @GET("delete")
    Observable<BooleanBody> delete();

    @GET("users/disable")
    Observable<BooleanBody> disableAccount();

    @GET("users/enable")
    Observable<BooleanBody> enableAccount();

    /**
     * Each map entry becomes one form field, so only the keys placed in the map are sent.
     * saveFilterSettings builds its body the same way.
     */
    @FormUrlEncoded
    @POST("v2/users/update")
    Observable<ProfileBody> saveProfile(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("v2/users/update-filter")
    Observable<ProfileBody> saveFilterSettings(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("v2/getglobalbros")
    Observable<FeedBody> getGlobalBros(@Field("offset") int offset);

    @FormUrlEncoded
    @POST("v2/getlocalbros")
    Observable<FeedBody> getLocalBros(@Field("offset") int offset);

    @PUT("picture/skip")
    Observable<ProfileBody> skipPhoto();

}

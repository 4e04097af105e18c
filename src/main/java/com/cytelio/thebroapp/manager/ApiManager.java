/*
 * Wraps the app's REST API in RxJava Observables that do their network work on the io scheduler,
 * and nearly all of them deliver results on the Android main thread. init builds an OkHttp client
 * with a header-adding interceptor and a Retrofit instance with a customised Gson converter, then
 * creates the three service proxies that every request method calls. The login and registration
 * calls check the raw Response themselves, turn non-2xx replies into BroHttpException and store
 * the session token from a response header. The interceptor reads that stored token on each later
 * request. Many other calls route errors through the LogOutIfTokenExpired retry handler and unwrap
 * the ResultBody envelope.
 */
package com.cytelio.thebroapp.manager;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.Constant;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.LogOutIfTokenExpired;
import com.cytelio.thebroapp.api.body.response.BroBody;
import com.cytelio.thebroapp.api.body.response.CountBody;
import com.cytelio.thebroapp.api.body.response.DailyBrosBody;
import com.cytelio.thebroapp.api.body.response.EmptyBody;
import com.cytelio.thebroapp.api.body.response.PagerBody;
import com.cytelio.thebroapp.api.body.response.PaymentBody;
import com.cytelio.thebroapp.api.body.response.ReportBody;
import com.cytelio.thebroapp.api.body.response.ResultBody;
import com.cytelio.thebroapp.api.deserializer.StringDeserializer;
import com.cytelio.thebroapp.api.services.AuthService;
import com.cytelio.thebroapp.api.services.BroService;
import com.cytelio.thebroapp.api.services.UserService;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.BadgeInfo;
import com.cytelio.thebroapp.deomainModel.FiltersSettings;
import com.cytelio.thebroapp.deomainModel.FistBumpModel;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.ProfileEdit;
import com.cytelio.thebroapp.deomainModel.TypesList;
import com.cytelio.thebroapp.deomainModel.User;
import com.cytelio.thebroapp.deomainModel.WaitListStatus;
import com.cytelio.thebroapp.util.Analytics;
import com.cytelio.thebroapp.util.BroHttpException;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ApiManager {

    /**
     * Built once in initRetrofit and used only to create the service proxies, so it must exist
     * before initServices runs.
     */
    private Retrofit mRetrofit;
    private Context mContext;
    /**
     * The service proxies stay null until init has run, so any request method called earlier fails
     * with a NullPointerException.
     */
    private AuthService mAuthService;
    private UserService mUserService;
    private BroService mBroService;
    private FacebookManager mFacebookManager;
    /**
     * Set as a side effect of getOkttpClientBuilder and read later by the header interceptor on
     * every request.
     */
    private String mUserAgent;

    /**
     * Must be called before any other method. The context is stored first because
     * getOkttpClientBuilder reads the app name from it, and Retrofit is built before the services
     * because they are created from it.
     */
    public void init(Context context) {
        mContext = context;
        initRetrofit();
        initServices();
    }

    /**
     * The service returns a raw Response, so HTTP error codes arrive as normal items rather than
     * errors. retry(3) sits before flatMap, so it only resubscribes on failures from the call
     * itself, such as I/O errors, for up to four attempts in total. A non-2xx reply becomes a
     * BroHttpException after the retry stage and is not retried.
     */
    public Observable<Profile> loginFacebook(@NonNull String accessToken) {
        return mAuthService.loginFacebook(Utils.getDeviceId(mContext), "2", accessToken)
                .subscribeOn(Schedulers.io())
                .retry(3)
                .flatMap(response -> {
                    // A failed reply is both reported to Crashlytics and emitted as an error. Each
                    // side builds its own BroHttpException from the same error body and raw
                    // response.
                    if (!response.isSuccessful()) {
                        FirebaseCrashlytics.getInstance().recordException(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                        return Observable.error(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                    }
                    // The token header is stored before the profile is emitted, so requests a
                    // subscriber makes from onNext already carry the new token.
                    saveToken(response);
                    return Observable.just(response.body().getResult());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as loginFacebook but without retry, so a single network failure reaches the
     * subscriber directly.
     */
    public Observable<Profile> connectFacebook(@NonNull String accessToken) {
        return mAuthService.connectFacebook(Utils.getDeviceId(mContext), "2", accessToken)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (!response.isSuccessful()) {
                        FirebaseCrashlytics.getInstance().recordException(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                        return Observable.error(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                    }
                    saveToken(response);
                    return Observable.just(response.body().getResult());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Non-2xx replies become BroHttpException errors here, but unlike the login calls they are not
     * reported to Crashlytics and no token is saved.
     */
    public Observable<WaitListStatus> loadUserQueue() {
        return mAuthService.loadUserQueue()
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (!response.isSuccessful()) {
                        return Observable.error(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                    }
                    return Observable.just(response.body().getResult());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same check-then-unwrap pattern as loadUserQueue. Only the result value of the body
     * is emitted.
     */
    public Observable<Integer> loadUserQueuePlace() {
        return mAuthService.loadUserPlace()
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    if (!response.isSuccessful()) {
                        return Observable.error(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                    }
                    return Observable.just(response.body().getResult());
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Attaches the phone number to Crashlytics as a custom key before the request, so it is
     * included with any crash or non-fatal reported afterwards.
     */
    public Observable<Profile> registerWithAccountKit(@NonNull String accessToken, @NonNull String phoneNumber,
                                                      @NonNull ProfileEdit profileEdit) {
        FirebaseCrashlytics.getInstance().setCustomKey("pn-2", phoneNumber);

        return mAuthService.registerKitUser(Utils.getDeviceId(mContext), "2", accessToken,
                phoneNumber, profileEdit.getMap())
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    // On failure the error response is only logged here. The doOnError below
                    // records the BroHttpException, and it also records network errors raised by
                    // the call itself.
                    if (!response.isSuccessful()) {
                        FirebaseCrashlytics.getInstance().log("Failed registerWithAccountKit");
                        FirebaseCrashlytics.getInstance().log(retrofit2.Response.error(response.errorBody(), response.raw()).toString());
                        return Observable.error(new BroHttpException(retrofit2.Response.error(response.errorBody(), response.raw())));
                    }
                    saveToken(response);
                    return Observable.just(response.body().getResult());
                })
                .doOnError(error -> FirebaseCrashlytics.getInstance().recordException(error))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The call is fire-and-forget and its result is not delivered on the main thread. The token is
     * read when logout is called, and nothing here clears the stored token. Failures go to
     * EmptyErrorHandler with the given message instead of reaching a caller.
     */
    public void logout() {
        mAuthService.logout(App.getSPManager().getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(body -> {
                    Timber.d("Logout was successful.");
                }, new EmptyErrorHandler("Logout was not successful.")
                );
    }

    /**
     * The flag is sent as an integer, so true sends 1 and false sends 0. The raw PaymentBody is
     * emitted without unwrapping.
     */
    public Observable<PaymentBody> payment(String transactionId, String receipt, boolean isNewSubscription) {
        return mUserService.updateSubscription(transactionId, receipt, isNewSubscription ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Errors go through LogOutIfTokenExpired, whose returned Observable decides under retryWhen
     * whether the request is resubscribed.
     */
    public Observable<Object> registerBeldeTro() {
        return mUserService.registerInBeldetro()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The EmptyBody is passed through as-is, so subscribers only learn about success or failure.
     */
    public Observable<EmptyBody> sendPushToken(@NonNull String firebasePushToken) {
        return mAuthService.sendPushToken(firebasePushToken)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shows the common pattern: request on io, errors handed to LogOutIfTokenExpired under
     * retryWhen, the ResultBody envelope unwrapped with getResult, and the payload delivered on
     * the main thread.
     */
    public Observable<Profile> getProfile() {
        return mUserService.account()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The page number is passed straight to the service. The emitted PagerBody holds that page of
     * bros as the server returned it.
     */
    public Observable<PagerBody<Bro>> getLocalBros(int page) {
        return mUserService.getLocalBros(page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PagerBody<Bro>> getGlobalBros(int page) {
        return mUserService.getGlobalBros(page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> viewUserById(String userKey) {
        return mUserService.viewUserById(userKey)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows the same route as viewUserById, but the service is declared to yield the result as a
     * String instead of a User.
     */
    public Observable<String> viewUserByIdAsString(String userKey) {
        return mUserService.viewUserByIdAsString(userKey)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The keys are sent as one comma-separated argument, so ["a", "b"] becomes "a,b" and an empty
     * list sends an empty string. Only the items of the returned page are emitted.
     */
    public Observable<List<User>> getUsersById(@NonNull List<String> userKeys) {
        return mUserService.getUsersById(TextUtils.join(",", userKeys))
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .doOnNext(usersBody -> {
                    Log.d("ApiManager", "usersBody" + usersBody);
                })
                .map(usersBody -> usersBody.getResult().getItems())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Analytics tracking runs on the io thread with the profile the server returned, before the
     * result is switched to the main thread.
     */
    public Observable<Profile> saveProfileChanges(ProfileEdit profileEdit) {
        return mUserService.saveProfile(profileEdit.getMap())
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .doOnNext(Analytics::trackProfile)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TypesList> getTypesList() {
        return mUserService.getTypesList()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only latitude and longitude are sent. Accuracy, altitude and the fix time of the Location
     * are ignored.
     */
    public Observable<Profile> updateLocations(Location location) {
        return mUserService.updateLocations(location.getLatitude(), location.getLongitude())
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The settings object is logged in full through its toString, then sent as the map returned by
     * getMap.
     */
    public Observable<Profile> saveFilterSettings(FiltersSettings filterSettings) {
        Log.d("ApiManager", "saveFilterSettings() called with: filterSettings = [" + filterSettings + "]");
        return mUserService.saveFilterSettings(filterSettings.getMap())
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The whole file becomes a single body labelled multipart/form-data, which differs from
     * uploadPicture's per-part map.
     */
    public Observable<Profile> replacePicture(File image) {
        return mUserService.replacePicture(RequestBody.create(MediaType.parse("multipart/form-data"), image))
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a two-part multipart map. For the first photo the review flag is "0", otherwise it is
     * "1".
     */
    public Observable<Profile> uploadPicture(File picture, boolean firstPhoto) {
        Map<String, RequestBody> map = new HashMap<>();
        // firstPhoto true gives 0 and false gives 1, converted to text such as "1" and sent as a
        // text/plain part.
        map.put("is_review_required", createTextRequestBody(String.valueOf(firstPhoto ? 0 : 1)));
        // The part key carries the file name so the multipart header gets a filename attribute
        map.put("picture\"; filename=" + picture.getName() + " ", RequestBody.create(MediaType.parse("image/jpeg"), picture));

        return mUserService.uploadPicture(map)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The order string is forwarded unchanged, since String.valueOf on a String returns it as is.
     */
    public Observable<Profile> reorderPhotos(String picturesOrder) {
        return mUserService.reorderPictures(String.valueOf(picturesOrder))
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The numeric id is sent in decimal text form, so 42 becomes "42".
     */
    public Observable<Profile> deletePhoto(long pictureId) {
        return mUserService.deletePictures(String.valueOf(pictureId))
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Profile> skipPhoto() {
        return mUserService.skipPhoto()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the raw CountBody with no unwrapping, unlike the profile calls above.
     */
    public Observable<CountBody> getNearbyBrosCount() {
        return mBroService.getTotalCounter()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DailyBrosBody> getDailyBros() {
        return mBroService.getDailyBros()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No retryWhen here, so any failure, including HTTP errors surfaced by the call adapter, goes
     * straight to the subscriber.
     */
    public Observable<BroBody> likeBro(long broId) {
        return mBroService.likeBro(broId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The constant 1 is passed as the service's second argument on every call.
     */
    public Observable<BroBody> bromanceBro(long broId) {
        return mBroService.bromanceBro(broId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BroBody> dislikeBro(long broId) {
        return mBroService.dislikeBro(broId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Has no retryWhen. Errors that are not an HttpException pass through unchanged.
     */
    public Observable<FistBumpModel> sendFistBump(String key) {
        return mUserService.sendFistBump(key)
                .subscribeOn(Schedulers.io())
                // The presenter reads the server's error code from a BroHttpException.
                .onErrorResumeNext(e -> Observable.error(e instanceof HttpException ? new BroHttpException(((HttpException) e).response()) : e))
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Toggle calls have no retry handler. The server's updated user is emitted so the caller can
     * read the new state from it.
     */
    public Observable<User> toggleFavoriteState(String userKey) {
        return mUserService.favoriteUser(userKey)
                .subscribeOn(Schedulers.io())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> toggleBlockState(String userKey) {
        return mUserService.blockUser(userKey)
                .subscribeOn(Schedulers.io())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> deleteMatch(String userKey) {
        return mUserService.deleteMatch(userKey)
                .subscribeOn(Schedulers.io())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Errors, including expired-token replies, reach the subscriber without going through
     * LogOutIfTokenExpired.
     */
    public Observable<BadgeInfo> getBadgeInfo() {
        return mUserService.getBadgeInfo()
                .subscribeOn(Schedulers.io())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The int is forwarded unchanged. Its accepted range is up to the server, and the updated
     * profile is emitted.
     */
    public Observable<Profile> updateHideDistance(int hideDistance) {
        return mUserService.updateHideDistance(hideDistance)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Profile> updateSortType(int sort) {
        return mUserService.updateSortType(sort)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the server's Boolean result, so a reply can complete normally and still report false.
     */
    public Observable<Boolean> deleteUser() {
        return mUserService.delete()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> disableAccount() {
        return mUserService.disableAccount()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> enableAccount() {
        return mUserService.enableAccount()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PagerBody<Bro>> getMyFavorites(int page) {
        return mUserService.getMyFavorites(page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PagerBody<Bro>> getMyMatches(int page) {
        return mUserService.getMyMatches(page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps one level further than the other calls and emits only the badge-reset flag from the
     * result.
     */
    public Observable<Boolean> resetMatchBadge() {
        return mUserService.resetMatchBadge()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(resultBodyBody -> resultBodyBody.getResult().isBadgeReset())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PagerBody<Bro>> getBlockedUsers(int page) {
        return mUserService.getBlockedUsers(page)
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .map(ResultBody::getResult)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the raw EmptyBody, so success is signalled only by onNext and onCompleted.
     */
    public Observable<EmptyBody> unblockAll() {
        return mUserService.unblockAll()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the multipart map before the request is created, so a file error while building parts
     * happens on the caller's thread rather than inside the Observable.
     */
    public Observable<ReportBody> sendReport(String userKey, int reason, String message, File screenshot) {

        return mUserService.sendReport(buildReportRequestMap(userKey, reason, message, screenshot))
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Here observeOn comes before the unwrapping flatMap, so getResult runs on the main thread.
     */
    public Observable<Profile> tryFreePremium() {
        return mUserService.tryFreePremium()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(profileBody -> Observable.just(profileBody.getResult()));
    }

    public Observable<Boolean> checkFreePremium() {
        return mUserService.checkFreePremium()
                .subscribeOn(Schedulers.io())
                .retryWhen(new LogOutIfTokenExpired())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(resultBody -> Observable.just(resultBody.getResult()));
    }

    /**
     * user_id and reason are always sent. Content and picture are added only when they are
     * present, so the server sees a form with two to four parts.
     */
    private Map<String, RequestBody> buildReportRequestMap(String userKey, int reason, String message, File screenshot) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", createTextRequestBody(userKey));
        // The integer reason is sent as its decimal text, so a reason of 3 becomes "3".
        map.put("reason", createTextRequestBody(String.valueOf(reason)));

        // TextUtils.isEmpty treats both null and "" as empty, so neither sends a content part.
        if (!TextUtils.isEmpty(message)) {
            map.put("content", createTextRequestBody(message));
        }

        if (screenshot != null) {
            MediaType parse = MediaType.parse("image/jpeg");
            // Uses the same quoted-key trick as uploadPicture. For a file named shot.jpg the part
            // key becomes picture"; filename=shot.jpg followed by a space, which puts a filename
            // into the part header Retrofit builds.
            map.put("picture\"; filename=" + screenshot.getName() + " ", RequestBody.create(parse, screenshot));
        }

        return map;
    }

    /**
     * Every non-file part in this class is wrapped as text/plain through this helper.
     */
    private RequestBody createTextRequestBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * On a 2xx reply it emits the integer in the body's "result" field. On any other HTTP status
     * it emits -1 instead of an error. Network failures still arrive as onError.
     */
    public Observable<Integer> setAdWatched() {
        return mAuthService.sendAdWatched()
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    int adCounter = -1;
                    if (response.isSuccessful()) {
                        adCounter = response.body().get("result").getAsInt();
                    }
                    return Observable.just(adCounter);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps the HTTP status to a Boolean, so a 4xx or 5xx reply emits false rather than an error.
     * Only transport failures reach onError.
     */
    public Observable<Boolean> sendInviteeId(String invitorReferrerID ){
        return mAuthService.sendInviteeId(invitorReferrerID)
                .subscribeOn(Schedulers.io())
                .map(Response::isSuccessful)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the token from the X_bro_token response header and hands it to the shared preferences
     * manager, which the interceptor reads on later requests.
     */
    private void saveToken(Response response) {
        saveToken(response.headers().get("X_bro_token"));
    }

    private void saveToken(String token) {
        App.getSPManager().setToken(token);
    }

    /**
     * Stores the user agent as a side effect, built from the app name plus the Android SDK level,
     * manufacturer and model, so the context must be set first. The logging interceptor is set to
     * NONE, so it logs nothing.
     */
    private OkHttpClient.Builder getOkttpClientBuilder() {
        mUserAgent = mContext.getString(R.string.app_name) + "/2.5.20-prod (Android/" + Build.VERSION.SDK_INT + "; "
                + Build.MANUFACTURER + "/" + Build.MODEL + ")";

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.interceptors().add(httpLoggingInterceptor);

        // Connect, read and write each get 60 seconds, which also covers slow photo and screenshot
        // uploads.
        builder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        return builder;
    }

    private void initRetrofit() {

        OkHttpClient.Builder okttpClientBuilder = getOkttpClientBuilder();

        // Attaches the session token and user agent to every request once logged in
        okttpClientBuilder.interceptors().add((chain) -> {
            // Rebuilds the request with its own method and body, then adds headers. Because the
            // token is fetched on each call, a token saved after login is picked up without
            // rebuilding the client.
            Request request = chain.request();
            Request.Builder builder = request.newBuilder()
                    .method(request.method(), request.body());
            String token = App.getSPManager().getToken();

            // With no stored token, neither the token header nor the User-Agent is added, so
            // requests made before login go out with OkHttp's default agent.
            if (!TextUtils.isEmpty(token)) {
                builder.header("X_bro_token".toUpperCase(), token);
                builder.header("User-Agent", mUserAgent);
            }

            return chain.proceed(builder.build());
        });

        // The base URL goes through Constant.apiBaseUrl with the given default, and
        // RxJavaCallAdapterFactory is what lets the service methods return rx Observables.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Constant.apiBaseUrl("https://login.service-host.example/api/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(createGsonConverter())
                .client(okttpClientBuilder.build())
                .build();
    }

    /**
     * serializeNulls makes null fields appear as JSON null in request bodies instead of being left
     * out. String values are handled by StringDeserializer.
     */
    private GsonConverterFactory createGsonConverter() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        builder.registerTypeAdapter(String.class, new StringDeserializer());

        // Skip Realm's internal fields declared on RealmObject
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Only fields declared on RealmObject itself are skipped. Fields of model
                // subclasses are still serialized.
                return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        return GsonConverterFactory.create(builder.create());
    }

    /**
     * Each proxy shares the one Retrofit instance, and so shares the same client, interceptor and
     * converter.
     */
    private void initServices() {
        mAuthService = mRetrofit.create(AuthService.class);
        mUserService = mRetrofit.create(UserService.class);
        mBroService = mRetrofit.create(BroService.class);
    }

    /**
     * Created lazily on first call and initialised with the stored context, so init must have run
     * before. Later calls return the same instance.
     */
    public FacebookManager getFacebookManager() {
        if (mFacebookManager == null) {
            mFacebookManager = new FacebookManager();
            mFacebookManager.init(mContext);
        }

        return mFacebookManager;
    }
}

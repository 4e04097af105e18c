/*
 * Drives the main screen: initialize calls the BeldeTroHelper login, starts location updates,
 * loads the current profile and wires several buses to the view. Each location update is sent to
 * the API. The profile it returns is stored, and then daily bros and badge info are fetched. Their
 * counts go into BadgesBus, whose three count streams are combined into the bottom-bar badges.
 * Layer sync state and premium status changes rebuild the options menu. All subscriptions go
 * through addSubscription, and detachView also clears the location manager.
 */
package com.cytelio.thebroapp.presenter;

import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.bus.LayerSyncBus;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.MainContract;
import com.cytelio.thebroapp.fcm.NotificationUtils;
import com.cytelio.thebroapp.manager.FacebookTokenManager;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.util.Analytics;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class MainPresenter extends BaseMvpPresenterImpl<MainContract.View> implements MainContract.Presenter {

    /**
     * Taken from App when the presenter is built and shared by initialize, the permission callback
     * and detachView.
     */
    private final LocationManager mLocationManager = App.getLocationManager();
    /**
     * Written only by the layer sync subscription on the main thread; stays false until a running
     * state arrives.
     */
    private boolean mLayerSyncActive;

    /**
     * The profile callback in requestCurrentUser uses this field, so it must be set before
     * requestCurrentUser runs.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void initialize(App app) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
        BeldeTroHelper.login();
        mLocationManager.startReceivingLocations();
        requestCurrentUser();
        // Every emitted location triggers an API update; stream errors are dropped by
        // EmptyErrorHandler.
        addSubscription(mLocationManager.getLocationUpdates()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateLocationAndGetDailyBros, new EmptyErrorHandler()));

        subscribeToLayerSyncEvents();
        observeUserPremiumStatus();
        subscribeToBadgeUpdates();
        // Reads the context from the view, so the view must already be attached when initialize is
        // called.
        new FacebookTokenManager().verifyFacebookToken(view.getContext().getApplicationContext());
        NotificationUtils.obtainFirebasePushToken();
    }

    private void subscribeToBadgeUpdates() {
        BadgesBus badgesBus = BadgesBus.i;
        // combineLatest emits only after all three streams have produced a value, then again on
        // any change; for example dailyBros 2, unread 5 and matches 1 give the array {2, 5, 1},
        // passed in that order. onBackpressureLatest keeps only the newest pending count.
        addSubscription(Observable.combineLatest(badgesBus.getDailyBrosCountObservable().onBackpressureLatest(),
                badgesBus.getUnreadMessagesCountObservable().onBackpressureLatest(),
                badgesBus.getMatchesCountObservable().onBackpressureLatest(),
                (dailyBros, unreadMessages, matches) -> new int[]{dailyBros, unreadMessages, matches})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(counts -> view.updateBottomBarBadges(counts[0], counts[1], counts[2]), new EmptyErrorHandler()));
        // A match, a bromance or a push asks for the counts again.
        addSubscription(badgesBus.getUpdateBadgesBus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> requestBadgesInfo(), new EmptyErrorHandler()));
    }

    private void subscribeToLayerSyncEvents() {
        // distinctUntilChanged stops a repeated state from rebuilding the menu again, and states
        // other than 1 and 3 change nothing.
        addSubscription(LayerSyncBus.i.getLayerSyncStateObservable()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(syncState -> {
                    // state 1 marks the sync as running, state 3 as finished
                    switch (syncState) {
                        case 1:
                            // The flag is set before the menu is invalidated, so the rebuilt menu
                            // sees the new value.
                            mLayerSyncActive = true;
                            view.supportInvalidateOptionsMenu();
                            break;
                        case 3:
                            mLayerSyncActive = false;
                            view.supportInvalidateOptionsMenu();
                            break;
                        default:
                            break;
                    }
                }));
    }

    private void requestCurrentUser() {
        // concat emits stored non-null profiles first and subscribes to the API request only after
        // the stored-profile stream completes. The fresh profile is stored before it reaches the
        // subscriber, so the callback can run once for the cached profile and again for the
        // fetched one.
        addSubscription(Observable.concat(
                mDataManager.getProfileObservable().filter(profile -> profile != null),
                mApiManager.getProfile().doOnNext(profile -> mDataManager.storeProfile(profile)))
                .subscribe(profile -> {
                    Analytics.trackProfile(profile);
                    mFirebaseAnalytics.setUserId(profile.getId() + "");
                    PremiumStatusBus.i.sendPremiumStatus(profile.isPremium());
                    BeldeTroHelper.login();
                    // Each profile emission starts a separate request for the user's raw JSON,
                    // which is stored unparsed.
                    addSubscription(mApiManager.viewUserByIdAsString(String.valueOf(profile.getId()))
                            .subscribe(string -> {
                                Log.d("MainPresenter", "requestCurrentUser: "+string);
                                mDataManager.storeUsersAsJson(string);
                                Log.d("MainPresenter", "stored user json successfully: "+string);
                            }, new GeneralErrorHandler(view, (error, body, global) -> Timber.e("viewUserById failed"))));
                }, new GeneralErrorHandler(view, (error, body, global) -> {
                    Timber.e(error, "requestCurrentUser");
                    // A failure not flagged as global logs the current user out.
                    if (!global) {
                        App.logoutCurrentUser();
                    }
                })));
    }

    /**
     * Only the matches count from the badge info is forwarded; the combined badge stream picks it
     * up.
     */
    private void requestBadgesInfo() {
        addSubscription(mApiManager.getBadgeInfo()
                .subscribe(
                        badgeInfo -> BadgesBus.i.sendMatchesCount(badgeInfo.getMatches()),
                        new GeneralErrorHandler(view, (error, body, global) -> Timber.e("requestBadgesInfo: failed"))));
    }

    private void updateLocationAndGetDailyBros(Location location) {
        // On success the profile is stored first, then daily bros and badge info are requested.
        addSubscription(mApiManager.updateLocations(location)
                .subscribe(profile -> {
                    mDataManager.storeProfile(profile);
                    requestDailyBros();
                    requestBadgesInfo();
                }, new GeneralErrorHandler(view, (error, body, global) -> {
                    // A non-global failure shows the daily bros error message.
                    if (!global) {
                        view.showError(R.string.cannot_get_daily_bros_error);
                    }
                })));
    }

    private void requestDailyBros() {
        addSubscription(mApiManager.getDailyBros()
                .subscribe(
                        dailyBros -> BadgesBus.i.sendDailyBrosCount(dailyBros.getResult().getCount()),
                        new GeneralErrorHandler(view, (error, body, global) -> Timber.e("requestBadgesInfo failed"))));
    }

    private void observeUserPremiumStatus() {
        addSubscription(PremiumStatusBus.i.getPremiumStatusBus()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> view.supportInvalidateOptionsMenu(), error -> Timber.e(error, "getPremiumStatusBus failed")));
    }

    @Override
    public boolean isLayerSyncActive() {
        return mLayerSyncActive;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mLocationManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleDeepLink(@NonNull String idName) {
        // discountScreen and premiumScreen share one branch and are ignored for premium users. The
        // first argument is true only for discountScreen. Unknown names do nothing.
        switch (idName) {
            case "discountScreen":
            case "premiumScreen":
                if (!mDataManager.isCurrentUserPremium()) {
                    view.showPremiumScreen(idName.equals("discountScreen"), 0);
                }
                break;
            case "matchScreen":
                view.showMatchScreen();
                break;
            case "inviteBrosScreen":
                view.showInviteScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clears the location manager after the base class detaches.
        mLocationManager.clear();
    }

}

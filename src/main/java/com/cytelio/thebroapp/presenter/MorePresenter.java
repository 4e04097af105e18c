/*
 * Feeds the more screen: it shows the username and avatar from the stored profile and switches ad
 * visibility as premium status changes. initialize subscribes to the stored profile and to the
 * premium bus. requestProfile fetches a fresh profile, stores it and shows it. Each stored profile
 * also triggers a fetch of the user by id as raw JSON, which is stored.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.MoreContract;
import com.cytelio.thebroapp.deomainModel.Profile;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class MorePresenter extends BaseMvpPresenterImpl<MoreContract.View> implements MoreContract.Presenter {

    @Override
    public void initialize() {
        requestCurrentUser();
        // Each distinct premium value is passed straight to the view as the ad visibility flag.
        addSubscription(PremiumStatusBus.i.getPremiumStatusBus()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean premium) {
                        view.updateAdsVisibility(premium);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "getPremiumStatusBus failed");
                    }
                }));
    }

    private void requestCurrentUser() {
        // Null profiles are skipped. Every non-null emission refreshes the view and starts another
        // user JSON request.
        addSubscription(mDataManager.getProfileObservable()
                .filter(new Func1<Profile, Boolean>() {
                    @Override
                    public Boolean call(Profile profile) {
                        return profile != null;
                    }
                })
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        setProfile(profile);
                        addSubscription(mApiManager.viewUserByIdAsString(String.valueOf(profile.getId()))
                                .subscribe(mDataManager::storeUsersAsJson, new GeneralErrorHandler(view, (error, body, global) -> Timber.e("viewUserById failed"))));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e("requestCurrentUser");
                        // Any error on the stored-profile stream logs the user out, with no global
                        // check as in MainPresenter.
                        App.logoutCurrentUser();
                    }
                }));
    }

    @Override
    public void requestProfile() {
        addSubscription(mApiManager.getProfile()
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        // Stored before it is shown, so the data manager holds the same profile
                        // the view displays.
                        mDataManager.storeProfile(profile);
                        setProfile(profile);
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean global) {
                        Timber.e(throwable, "requestProfile: failed");
                    }
                })));
    }

    /**
     * Writes only the username and avatar URL to the view.
     */
    private void setProfile(@NonNull Profile profile) {
        view.fillBroName(profile.getUsername());
        view.fillBroPhoto(profile.getAvatarUrl());
    }

}

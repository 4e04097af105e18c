/*
 * Backs the settings screen: initialize fills the view's switches from the cached profile in
 * mDataManager and from flags in mSpManager, and each user action either writes a local flag
 * through mSpManager or calls mApiManager and updates the view. Server calls are RxJava
 * subscriptions registered with addSubscription. Successes mostly store the returned Profile
 * through mDataManager. Failures go through a GeneralErrorHandler whose callback shows a message
 * for this screen only when the handler has not already dealt with the error. Profile edits are
 * staged: setCity builds the pending edit and saveUser sends it.
 */
package com.cytelio.thebroapp.presenter;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.SettingsContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.ProfileEdit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class SettingsPresenter extends BaseMvpPresenterImpl<SettingsContract.View>
        implements SettingsContract.Presenter {

    /**
     * Pending edit staged by setCity and sent by saveUser. It stays null until setCity runs, and
     * saveUser does not clear it, so a second save resends the same edit.
     */
    private ProfileEdit mProfileEdit;

    @Override
    public void initialize() {
        Profile profile = mDataManager.getProfile();
        // With no cached profile the hide-distance switch is left as the view has it. The profile
        // stores the flag as an int, where 1 means on.
        if (profile != null) {
            view.setHideDistanceSwitch(profile.getHideDistance() == 1);
        }

        view.setPushEnabledSwitch(mSpManager.isPushNotificationsEnabled());
        view.setPushVibrationEnabledSwitch(mSpManager.isPushNotifVibrationEnabled());
        view.setMetricSwitch(mSpManager.isMetric());
    }

    @Override
    public void updateHideDistance(final boolean isChecked) {
        // The boolean is sent as 1 or 0, the same encoding initialize reads back. Both outcomes
        // re-enable the switch; a failure also sets it back to !isChecked, the state before this
        // toggle, so the screen keeps matching the server.
        Subscription subscription = mApiManager.updateHideDistance(isChecked ? 1 : 0)
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        mDataManager.storeProfile(profile);
                        view.enableDistanceSwitch(true);
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable e, @Nullable ErrorBody errorBody, boolean handled) {
                        Timber.e("updateHideDistance failed");
                        view.enableDistanceSwitch(true);
                        view.setHideDistanceSwitch(!isChecked);
                        if (!handled) {
                            view.showErrorMessage(R.string.unable_to_change_hide_distance);
                        }
                    }
                }));

        addSubscription(subscription);
    }

    @Override
    public void setCity(String city) {
        // Each call replaces any earlier pending edit with a fresh ProfileEdit holding only the
        // city, so only the latest city is sent.
        mProfileEdit = new ProfileEdit();
        mProfileEdit.setCity(city);
    }

    @Override
    public void disableAccount() {
        Subscription subscription = mApiManager.disableAccount()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        view.showLoader(false);

                        // Only a true result logs the user out, with both logout flags false;
                        // false shows the disable-failed message and leaves the user signed in.
                        if (success) {
                            App.logoutCurrentUser(false, false);
                        } else {
                            view.showErrorMessage(R.string.unable_to_disable_account);
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable e, @Nullable ErrorBody errorBody, boolean handled) {
                        Timber.e("deleteUser failed");
                        view.showLoader(false);
                        if (!handled) {
                            view.showErrorMessage(R.string.unable_to_perform_deleting);
                        }
                    }
                }));

        addSubscription(subscription);
    }

    @Override
    public void deleteUser() {
        // Same flow as disableAccount, using the delete message both for a false result and for an
        // unhandled error. It hides the loader but never shows it, so when checkPremium calls it
        // the loader has already been hidden.
        Subscription subscription = mApiManager.deleteUser()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        view.showLoader(false);

                        if (success) {
                            App.logoutCurrentUser(false, false);
                        } else {
                            view.showErrorMessage(R.string.unable_to_perform_deleting);
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable e, @Nullable ErrorBody errorBody, boolean handled) {
                        Timber.e("deleteUser failed");
                        view.showLoader(false);
                        if (!handled) {
                            view.showErrorMessage(R.string.unable_to_perform_deleting);
                        }
                    }
                }));

        addSubscription(subscription);
    }

    @Override
    public void enablePushNotifications(boolean enabled) {
        mSpManager.enablePushNotifications(enabled);
    }

    @Override
    public void disablePushNotificationsVibration(boolean disable) {
        mSpManager.disablePushNotificationsVibration(disable);
    }

    @Override
    public void changeToMetric(boolean metric) {
        mSpManager.setIsMetric(metric);
    }

    @Override
    public void tryFreePremium() {
        view.showLoader(true);
        Subscription subscription = mApiManager.tryFreePremium()
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        view.showLoader(false);
                        // A null profile only hides the loader. Otherwise the cached profile and
                        // the PremiumStatusBus broadcast both take the server's new premium flag.
                        if (profile != null) {
                            mDataManager.storeProfile(profile);
                            PremiumStatusBus.i.sendPremiumStatus(profile.isPremium());
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable e, @Nullable ErrorBody errorBody, boolean handled) {
                        view.showLoader(false);
                        if (!handled) {
                            view.showErrorMessage(R.string.unexpected_error);
                        }
                    }
                }));

        addSubscription(subscription);
    }

    @Override
    public void checkPremium() {
        view.showLoader(true);
        // Two chained requests: the fresh profile is fetched first, then flatMap either finishes
        // with false for premium users or asks the server whether free premium is available.
        Subscription subscription = mApiManager.getProfile()
                .flatMap(new Func1<Profile, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Profile profile) {
                        // Premium users get no free-premium suggestion
                        return profile.isPremium() ? Observable.just(false) : mApiManager.checkFreePremium();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        view.showLoader(false);
                        // True shows the free-premium suggestion, and false goes straight to
                        // deleteUser. For example, a premium profile yields
                        // Observable.just(false), so the deletion request is sent without any
                        // dialog.
                        if (success) {
                            view.showSuggestionDialog();
                        } else {
                            deleteUser();
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable e, @Nullable ErrorBody errorBody, boolean handled) {
                        view.showLoader(false);
                        if (!handled) {
                            view.showErrorMessage(R.string.unable_to_perform_deleting);
                        }
                    }
                }));

        addSubscription(subscription);
    }

    /**
     * Fetches the user by id, sent as its decimal string, and caches the raw result through
     * storeUsersAsJson. Its subscription is not passed to addSubscription, and its errors go to a
     * GeneralErrorHandler built without a view.
     */
    private void requestUser(long id) {
        mApiManager.viewUserByIdAsString(String.valueOf(id))
                .subscribe(mDataManager::storeUsersAsJson,
                        new GeneralErrorHandler());
    }

    @Override
    public void saveUser() {
        // Nothing is sent until setCity has staged an edit.
        if (mProfileEdit == null) {
            return;
        }

        // doOnNext runs before the subscriber's callback, so the refetch of the user by id starts
        // before the returned profile is stored. A failure is only logged here, beyond whatever
        // GeneralErrorHandler does itself.
        Subscription subscription = mApiManager.saveProfileChanges(mProfileEdit)
                .doOnNext((Action1<Profile>) profile -> requestUser(profile.getId()))
                .subscribe(new Action1<Profile>() {
                    @Override
                    public void call(Profile profile) {
                        Timber.d("saveProfileChanges success");
                        mDataManager.storeProfile(profile);
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable e, @Nullable ErrorBody errorBody, boolean handled) {
                        Timber.e("saveProfileChanges failed");
                    }
                }));

        addSubscription(subscription);
    }
}

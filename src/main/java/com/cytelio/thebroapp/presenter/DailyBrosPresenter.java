/*
 * Runs the screen that shows the daily list of suggested users. initialize reads the stored
 * profile, sets up an interstitial ad, and waits for one location fix. That fix is posted to the
 * server before the list is fetched, sorted and handed to both the view and mDataManager. Later
 * refreshes come from the badge bus and skip the location step. Like and bromance replies that
 * count as matches become MatchedBro entries, which are either shown at once or queued in
 * mMatchedBros until checkMatchedBrosQueue is called. A premium-status stream keeps the view's ad
 * visibility in step with the user's status.
 */
package com.cytelio.thebroapp.presenter;

import android.app.Activity;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.BroBody;
import com.cytelio.thebroapp.api.body.response.DailyBrosBody;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.BadgesBus;
import com.cytelio.thebroapp.bus.PremiumStatusBus;
import com.cytelio.thebroapp.contract.DailyBrosContract;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.deomainModel.MatchedBro;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.util.EmptyActionHandler;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class DailyBrosPresenter extends
        BaseMvpPresenterImpl<DailyBrosContract.View> implements DailyBrosContract.Presenter {

    private final LocationManager mLocationManager;
    /**
     * Set only in initialize, and only when a profile is stored; every MatchedBro built by
     * createMatchedBro carries this value, so it stays null until then.
     */
    private String mCurrentUserAvatarUrl;
    /**
     * Matches waiting to be shown: handleBroMatch appends while a match dialog is open,
     * handleBromance pushes to the front, and checkMatchedBrosQueue takes from the front.
     */
    private final LinkedList<MatchedBro> mMatchedBros;
    /**
     * Kept in a field so onNext can unsubscribe this same subscriber after the first location
     * arrives.
     */
    private Subscriber<Location> mLocationSubscriber;
    /**
     * Sorts by isBromance from high to low. Because Collections.sort is stable, entries with equal
     * values keep their server order.
     */
    private final Comparator<Bro> mDailyBrosComparator;

    /**
     * Null until initialize runs with a stored profile; showAdvertisement checks for that.
     */
    private MaxInterstitialAd interstitialAd;

    public DailyBrosPresenter() {
        mLocationManager = App.getLocationManager();
        mMatchedBros = new LinkedList<>();
        mDailyBrosComparator = new Comparator<Bro>() {
            @Override
            public int compare(Bro o1, Bro o2) {
                // Example: isBromance values 0, 3, 1 are sorted as 3, 1, 0.
                return o1.isBromance() > o2.isBromance() ? -1 : (o1.isBromance() < o2.isBromance() ? 1 : 0);
            }
        };
    }

    @Override
    public void initialize(Activity activity) {
        // With no stored profile nothing is set up: no ad, no location request, no bus
        // subscriptions, and mCurrentUserAvatarUrl stays null.
        final Profile profile = mDataManager.getProfile();
        if (profile != null) {

            initializeAdvertisement(activity, profile);

            mCurrentUserAvatarUrl = profile.getAvatarUrl();
            updateLocationAndRequestDailyBros();
            observeUserPremiumStatus();
            // A refresh from the badge bus passes a null location, so the list is fetched without
            // posting a new position. It is observed on the main thread because it touches the
            // view.
            addSubscription(
                    BadgesBus.i.getUpdateDailyBroBus()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    view.toggleLoaderVisibility(true, R.string.looking_for_bros);
                                    getDailyBros(null);
                                }
                            }, new EmptyErrorHandler("getUpdateDailyBroBus failed"))
            );
        }
    }

    private void initializeAdvertisement(Activity activity, Profile profile) {
        // The ad object is created for every profile, but only non-premium profiles start a load
        // and get the listener.
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);

        if (!profile.isPremium()) {
            interstitialAd.loadAd();

            interstitialAd.setListener(new MaxAdListener() {
                // Backoff counter, local to this listener instance.
                private int retryAttempt = 0;

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A successful load resets the backoff so the next failure waits only 2
                    // seconds again.
                    retryAttempt = 0;
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Each display is reported to the server; its result and errors are ignored.
                    mApiManager.setAdWatched().subscribe(
                            new EmptyActionHandler(),
                            new EmptyErrorHandler());
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Starts loading the next ad as soon as the current one is closed, so
                    // showAdvertisement can find one ready.
                    interstitialAd.loadAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    retryAttempt++;
                    // Delay is 2^min(6, n) seconds. The first failure waits 2 s, the second 4 s,
                    // and the sixth and every later one 64 s.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                    runOnMainAfter(delayMillis, () -> interstitialAd.loadAd());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    interstitialAd.loadAd();
                }

                @Override
                public void onAdClicked(MaxAd ad) { }
            });
        }
    }

    @Override
    public void checkUserAvatar() {
        Profile profile = mDataManager.getProfile();
        // Shows the alert only when the stored profile exists and reports isBroAvatar.
        if (profile != null && profile.isBroAvatar()) {
            view.showNoAvatarAlert();
        }
    }

    private void updateLocationAndRequestDailyBros() {
        // The loader stays up until requestDailyBros answers or the location stream fails.
        view.toggleLoaderVisibility(true, R.string.looking_for_bros);
        addSubscription(
                mLocationManager.getLocationUpdates()
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(mLocationSubscriber = new Subscriber<Location>() {

                            @Override
                            public void onNext(Location location) {
                                getDailyBros(location);
                                // Only the first fix is used. Unsubscribing stops later location
                                // updates from firing more list requests.
                                mLocationSubscriber.unsubscribe();
                            }

                            @Override
                            public void onCompleted() {
                                Timber.d("updateLocationAndRequestDailyBros onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // When no location is obtained the list is never requested: the
                                // loader is hidden and the empty view and an error are shown.
                                Timber.e(e, "updateLocationAndRequestDailyBros");
                                view.toggleLoaderVisibility(false, R.string.completed);
                                view.showEmptyView();
                                view.showError(R.string.cannot_get_daily_bros_error);
                            }
                        })
        );
    }

    private void getDailyBros(@Nullable Location location) {
        // With a location, the position is posted first and the returned profile stored before the
        // list is fetched, so a failed location update also fails the list request. With null,
        // only the list is fetched.
        if (location == null) {
            requestDailyBros(mApiManager.getDailyBros());
        } else {
            requestDailyBros(mApiManager.updateLocations(location)
                    .flatMap(new Func1<Profile, Observable<DailyBrosBody>>() {
                        @Override
                        public Observable<DailyBrosBody> call(Profile profile) {
                            mDataManager.storeProfile(profile);
                            return mApiManager.getDailyBros();
                        }
                    }));
        }
    }

    private void showBromaceTipIfNeeded() {
        // The flag is cleared right after showing, so the tip appears once.
        if (mSpManager.isBromanceTipNeeded()) {
            view.showBromanceTip();
            mSpManager.setBromanceTipNeeded(false);
        }
    }

    private void requestDailyBros(Observable<DailyBrosBody> observable) {
        addSubscription(
                observable.retry(5)
                        .subscribe(new Action1<DailyBrosBody>() {
                            @Override
                            public void call(DailyBrosBody dailyBrosBody) {
                                view.toggleLoaderVisibility(false, R.string.completed);
                                // A missing result or an empty item list both lead to the empty
                                // view.
                                if (dailyBrosBody.getResult() == null ||
                                        dailyBrosBody.getResult().getItems().isEmpty()) {
                                    view.showEmptyView();
                                } else {
                                    final List<Bro> broList = dailyBrosBody.getResult().getItems();
                                    // Sorts the response's own list in place, so the view and
                                    // mDataManager receive the same sorted list.
                                    Collections.sort(broList, mDailyBrosComparator);
                                    view.showDailyBros(broList);
                                    // The tip is offered only when at least one entry is shown.
                                    showBromaceTipIfNeeded();
                                    mDataManager.setBros(broList);
                                }
                            }
                        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                                Timber.e("requestDailyBros failed");
                                view.toggleLoaderVisibility(false, R.string.completed);
                                view.showEmptyView();
                                // Without connectivity no error text is shown here.
                                if (!noConnectivity) {
                                    view.showError(R.string.cannot_get_daily_bros_error);
                                }
                            }
                        }))
        );
    }

    private void observeUserPremiumStatus() {
        addSubscription(
                PremiumStatusBus.i.getPremiumStatusBus()
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isPremium) {
                                view.updateAdsVisibility(isPremium);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e(throwable, "getPremiumStatusBus failed");
                            }
                        })
        );
    }

    @Override
    public void likeBro(@NonNull final Bro bro) {
        // A reply with a result goes straight to handleBroMatch. A reply with error code 201 or
        // 202 is turned into a local match on the passed bro, and 202 also sets its bromance value
        // to 3. Any other error code is ignored.
        addSubscription(
                mApiManager.likeBro(bro.getId()).subscribe(new Action1<BroBody>() {
                    @Override
                    public void call(BroBody broBody) {
                        Timber.d("Bro [id:%d] liked", bro.getId());
                        if (broBody == null) return;
                        if (broBody.getResult() != null) {
                            handleBroMatch(broBody.getResult());
                        } else if (broBody.getError() != null) {
                            final int errorCode = broBody.getError().getCode();
                            if (errorCode == 201 || errorCode == 202) {
                                bro.setMatch(true);
                                if (errorCode == 202) {
                                    bro.setBromance(3);
                                }
                                handleBroMatch(bro);
                            }
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                        Timber.e("likeBro [id:%d] failed", bro.getId());
                    }
                }))
        );
    }

    private void handleBroMatch(@NonNull Bro bro) {
        // A badge update is requested on every call, even when the reply is not a match.
        BadgesBus.i.requestBadgesUpdate();
        // A match is either isMatch or a bromance value above 0. Example: a bro with match false
        // and bromance 3 still qualifies.
        if (bro.isMatch() || bro.isBromance() > 0) {
            MatchedBro matchedBro = createMatchedBro(bro);
            // While a match dialog is open, new matches wait at the end of the queue instead of
            // replacing it.
            if (view.isMatchedBroDialogIsShowing()) {
                mMatchedBros.addLast(matchedBro);
            } else {
                view.showMatchView(matchedBro);
            }
        }
    }

    @Override
    public void bromance(@NonNull final Bro bro) {
        // The loader is hidden in doOnNext as soon as the reply arrives. The reply is then held
        // for one second before handling.
        view.toggleLoaderVisibility(true, R.string.bromancing);

        addSubscription(
                mApiManager.bromanceBro(bro.getId())
                        .doOnNext(new Action1<BroBody>() {
                            @Override
                            public void call(BroBody broBody) {
                                view.toggleLoaderVisibility(false, R.string.bromanced);
                            }
                        })
                        .delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BroBody>() {
                            @Override
                            public void call(BroBody broBody) {
                                Timber.d("Bro [id:%d] bromanced", bro.getId());
                                if (broBody != null) {
                                    handleBromance(bro, broBody);
                                }
                            }
                        }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                                Timber.e(throwable, "bromance [id:%d]", bro.getId());
                                view.toggleLoaderVisibility(false, R.string.bromancing);
                                // Error code 400104 leads premium users to the limit message and
                                // others to the premium dialog. Other failures only hide the
                                // loader.
                                if (noConnectivity && App.isAppInForeground()) {
                                    view.showError(R.string.internet_connection_unavailable);
                                } else if (errorBody != null &&
                                        errorBody.getCode() == 400104) {
                                    if (mDataManager.isCurrentUserPremium()) {
                                        view.showError(R.string.bromance_limit_error);
                                    } else {
                                        view.showPremiumDialog();
                                    }
                                }
                            }
                        }))
        );
    }

    /**
     * Unlike likeBro, matches here are only queued at the front, never shown directly; they appear
     * when checkMatchedBrosQueue is called. bromancesLeft stays 0 when the reply has neither a
     * result nor error code 202.
     */
    private void handleBromance(@NonNull Bro bro, @NonNull BroBody broBody) {
        int bromancesLeft = 0;
        if (broBody.getResult() != null) {
            if (broBody.getResult().isBromance() == 3 ||
                    broBody.getResult().isMatch()) {
                //add to matched bros
                mMatchedBros.addFirst(createMatchedBro(broBody.getResult()));
            }
            bromancesLeft = broBody.getResult().getBromancesLeft();
        } else if ( broBody.getError() != null &&
                broBody.getError().getCode() == 202) {
            bro.setBromance(3);
            mMatchedBros.addFirst(createMatchedBro(bro));
            // For error code 202 the remaining count is read from the body's top level, not from a
            // result.
            bromancesLeft = broBody.getBromancesLeft();
        }
        view.updateViewsAfterBromance(bromancesLeft);
    }

    private MatchedBro createMatchedBro(@NonNull Bro bro) {
        // The match carries the bro's icon flag, its id as a string, the current user's avatar and
        // the bro's avatar.
        return new MatchedBro(bro.showBromanceIcon(),
                String.valueOf(bro.getId()),
                mCurrentUserAvatarUrl,
                bro.getAvatarUrl());
    }

    @Override
    public void dislikeBro(@NonNull final Bro bro) {
        addSubscription(
                mApiManager.dislikeBro(bro.getId()).subscribe(new Action1<BroBody>() {
                    @Override
                    public void call(BroBody broBody) {
                        if (broBody != null && broBody.getResult() != null) {
                            Timber.d("Bro [id:%d] disliked", broBody.getResult().getId());
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean noConnectivity) {
                        Timber.e("dislikeBro [id:%d] failed", bro.getId());
                    }
                }))
        );
    }

    @Override
    public void checkMatchedBrosQueue() {
        // Shows one queued match per call, the oldest or most recently bromanced at the front, and
        // removes it. An empty queue does nothing.
        if (!mMatchedBros.isEmpty()) {
            view.showMatchView(mMatchedBros.getFirst());
            mMatchedBros.removeFirst();
        }
    }

    @Override
    public void reportBro(Bro bro) {
        // A null bro is ignored. Report types are parsed from the stored types list each time.
        if (bro != null) {
            final List<TypeModel> reportTypes =
                    ProfileUtils.parseTypes(mDataManager.getTypesList().getReportType());
            view.openReportDialog(String.valueOf(bro.getId()),
                    bro.getUsername(),
                    reportTypes);
        }
    }

    @Override
    public void showAdvertisement() {
        // Does nothing before initialize has created the ad, or while no ad has finished loading.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }
}

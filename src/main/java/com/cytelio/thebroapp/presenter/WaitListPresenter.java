/*
 * Drives the wait-list screen: it asks the server for the user's queue state and routes waiting,
 * approved and declined users to the matching screen. While the user waits it shows AppLovin MAX
 * interstitial ads. initialize must run before showAd, because it creates the ad and subscribes to
 * the ApprovalBus streams, which can move the user on at any time. Queue results and bus events
 * all end in view navigation calls. chooseFlow also records through App.getSPManager() whether the
 * user is still on the wait list.
 */
package com.cytelio.thebroapp.presenter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.bus.ApprovalBus;
import com.cytelio.thebroapp.contract.WaitListContract;
import com.cytelio.thebroapp.deomainModel.WaitListStatus;
import com.cytelio.thebroapp.util.EmptyActionHandler;
import com.cytelio.thebroapp.util.EmptyErrorHandler;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class WaitListPresenter extends BaseMvpPresenterImpl<WaitListContract.View> {

    /**
     * Created in initialize and destroyed in detachView; it is null before initialize runs.
     */
    private MaxInterstitialAd interstitialAd;

    public void initialize(Activity activity) {
        // An approval event opens the main screen, and a decline event carries the text shown on
        // the declined screen, whether or not loadWaitList has been called.
        addSubscription(ApprovalBus.i.getApprovalBus()
                .subscribe((Action1<Boolean>) aBoolean -> view.showMainActivity()));

        addSubscription(ApprovalBus.i.getDeclineBus()
                .subscribe((Action1<String>) s -> view.showDeclinedActivity(s)));

        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", activity);
        interstitialAd.loadAd();
        interstitialAd.setListener(new MaxAdListener() {
            // Counts consecutive load failures for the backoff in onAdLoadFailed. onAdLoaded
            // resets it, so the next run of failures starts again at 2 seconds.
            private int retryAttempt = 0;

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                retryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Reports each displayed ad to the server; the result and any error are ignored.
                mApiManager.setAdWatched().subscribe(new EmptyActionHandler(), new EmptyErrorHandler());
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Loads the next ad as soon as one closes, so a later showAd can find one ready.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // Exponential backoff, capped at 64 seconds
                long delayMillis =
                        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryAttempt)));

                // The counter is incremented before use, so the first retry waits 2 s, the second
                // 4 s, and the sixth and later 64 s. The retry runs on the main thread and is
                // dropped when the view detaches.
                runOnMainAfter(delayMillis, () -> interstitialAd.loadAd());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // Requests a new ad at once, without the backoff used for load failures.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }
        });
    }

    public void loadWaitList() {
        Subscription userQueueSubscription = mApiManager.loadUserQueue()
                .subscribe(new Action1<WaitListStatus>() {
                    @Override
                    public void call(WaitListStatus waitListStatus) {
                        int status = waitListStatus.getStatus();
                        // Status 0 means the user is still queued, so a second request fetches the
                        // place, and a null place sends the user to login instead. Any other
                        // status goes to chooseFlow with the server's reason text.
                        if (status == 0) {
                            addSubscription(mApiManager.loadUserQueuePlace()
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer position) {
                                            if (position != null) {
                                                view.showUserNumber(position);
                                            } else {
                                                view.showLoginActivity();
                                            }
                                        }
                                    }, new GeneralErrorHandler(view)));
                        } else {
                            chooseFlow(status, waitListStatus.getReasonText());
                        }
                    }
                }, new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                    @Override
                    public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean b) {
                        // An error body with code 110102 is routed as status 1 and opens the main
                        // screen; other errors get only GeneralErrorHandler's own handling.
                        if (errorBody != null && errorBody.getCode() == 110102) {
                            chooseFlow(1, "");
                        }
                    }
                }));
        addSubscription(userQueueSubscription);
    }

    private void chooseFlow(int status, String message) {
        // Status values other than 0, 1 and 2 change nothing.
        switch (status) {
            case 0:
                App.getSPManager().setIsInWaitList(true);
                break;
            case 1:
                App.getSPManager().setIsInWaitList(false);
                view.showMainActivity();
                break;
            case 2:
                App.getSPManager().setIsInWaitList(true);
                view.showDeclinedActivity(message);
                break;
        }
    }

    public void showAd() {
        // Does nothing while no ad is loaded.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check covers a detach that happens before initialize has created the ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}

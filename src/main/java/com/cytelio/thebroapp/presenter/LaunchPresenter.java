/*
 * Decides which screen opens at launch by checking, in this order, the stored profile, the token,
 * the disabled flag, the wait-list flag and the profile's isNew flag. Only an established, enabled
 * user reaches the main screen, with an optional deep-link target taken from a broapp URI. It also
 * takes in Branch referral parameters, storing the inviting user's id, and makes sure a referral
 * link for the current user is cached, using the same Branch steps as InvitePresenter.
 */
package com.cytelio.thebroapp.presenter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.contract.LaunchContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.deomainModel.WaitListStatus;
import com.cytelio.thebroapp.util.EmptyActionHandler;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class LaunchPresenter extends BaseMvpPresenterImpl<LaunchContract.View> implements LaunchContract.Presenter {

    @Override
    public void initialize(@Nullable Uri inititalUri, boolean isRefreshToken) {
        Timber.d("checkCurrentProfile: ");
        Profile profile = mDataManager.getProfile();
        // Both a stored profile and a non-empty token are required; if either is missing the user
        // goes to authentication, and isRefreshToken is passed through.
        if (profile == null || TextUtils.isEmpty(mSpManager.getToken())) {
            Timber.d("- not authenticated");
            view.openAuthenticatorScreen(isRefreshToken);
        } else {
            Timber.d("- authenticated");
            if (profile.isDisabled()) {
                view.openReEnableAccountScreen();
            } else {
                // Wait-listed users get a network check before any screen is chosen, so the
                // outcome arrives later through chooseFlow or, on failure, openWaitListScreen.
                if (mSpManager.isInWaitList()) {
                    Timber.d("- in wait list");
                    loadUserWaitListStatus();
                } else {
                    Timber.d("- isNew = %s", profile.isNew());
                    if (profile.isNew()) {
                        view.startRegistrationFlow(0);
                    } else {
                        view.openMainScreen(extractDeepLink(inititalUri));
                    }
                }
            }
        }
    }

    @Nullable
    private String extractDeepLink(@Nullable Uri inititalUri) {
        String deepLink = null;
        if (inititalUri != null && "broapp".equals(inititalUri.getScheme())) {
            String host = inititalUri.getHost();
            switch (host == null ? "" : host) {
                case "inviteBrosScreen":
                case "premiumScreen":
                case "discountScreen":
                case "matchScreen":
                    deepLink = host;
                    break;
                default:
                    break;
            }
        }
        return deepLink;
    }

    private void loadUserWaitListStatus() {
        addSubscription(mApiManager.loadUserQueue()
                .subscribe(new Action1<WaitListStatus>() {
                               @Override
                               public void call(WaitListStatus waitListStatus) {
                                   view.chooseFlow(waitListStatus.getStatus(), waitListStatus.getReasonText());
                               }
                           },
                        new GeneralErrorHandler(view, new GeneralErrorHandler.FailureCallback() {
                            @Override
                            public void onFailure(Throwable throwable, @Nullable ErrorBody errorBody, boolean wasHandled) {
                                // A failed status load sends the user to the wait-list screen
                                // instead of leaving the launch undecided.
                                view.openWaitListScreen();
                            }
                        })));
    }

    @Override
    public void parseBranchData(@Nullable JSONObject referringParams, @Nullable BranchError error) {
        // When Branch reports an error nothing happens, and no link is created. Otherwise the
        // inviter id is stored if it is present, and link creation runs whether or not params came
        // with the link.
        if (error == null) {
            if (referringParams != null && referringParams.has("inviteeUserId")) {
                try {
                    // getLong throws JSONException when the value cannot be read as a number; that
                    // is only logged, and link creation still goes ahead.
                    long inviteeId = referringParams.getLong("inviteeUserId");
                    mSpManager.setInvitationSenderId(inviteeId);
                } catch (JSONException e) {
                    Timber.d(e, e.getMessage());
                }
            }
            createLinkIfNeeded();
        }
    }

    private void createLinkIfNeeded() {
        // The cache check stops a Branch request on every call. On error the link stays uncached,
        // so the next call tries again.
        if (TextUtils.isEmpty(mSpManager.getReferralLink())) {
            addSubscription(getLink()
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String link) {
                                       mSpManager.setReferralLink(link);
                                   }
                               },
                            new EmptyActionHandler()));
        }
    }

    private Observable<String> getLink() {
        // A null profile ends the stream empty, so no link is stored.
        return mDataManager.getProfileObservable().flatMap(new Func1<Profile, Observable<BranchUniversalObject>>() {
                    @Override
                    public Observable<BranchUniversalObject> call(Profile profile) {
                        if (profile != null) {
                            return createBranchObject(profile.getId());
                        } else {
                            return Observable.empty();
                        }
                    }
                })
                .flatMap(new Func1<BranchUniversalObject, Observable<String>>() {
                    @Override
                    public Observable<String> call(BranchUniversalObject branchUniversalObject) {
                        LinkProperties linkProperties = new LinkProperties();
                        return Observable.just(branchUniversalObject.getShortUrl(view.getContext(), linkProperties));
                    }
                });
    }

    private Observable<BranchUniversalObject> createBranchObject(long userId) {
        return Observable.just(new BranchUniversalObject()
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("inviteeUserId", String.valueOf(userId)));
    }
}

/*
 * Declares the launch screen's view and presenter. The presenter is started with an optional
 * cached Uri and a deep-link flag, and it takes the Branch result. The view exposes one routing
 * method for each destination screen.
 */
package com.cytelio.thebroapp.contract;

import android.net.Uri;

import androidx.annotation.Nullable;

import io.branch.referral.BranchError;

import org.json.JSONObject;

public interface LaunchContract {

    interface View extends BaseMvpView {
        void chooseFlow(int status, @Nullable String deeplink);
        void openMainScreen(@Nullable String data);
        void openReEnableAccountScreen();
        void openWaitListScreen();
        void openAuthenticatorScreen(boolean newRegistration);
        void startRegistrationFlow(int registrationStep);

    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize(@Nullable Uri cachedLink, boolean isDeepLinks);
        /**
         * Both arguments are nullable because a Branch callback delivers the referring JSON, a
         * BranchError, or neither.
         */
        void parseBranchData(@Nullable JSONObject jsonObject, @Nullable BranchError error);
    }

}

/*
 * MVP contract for the login screen: the presenter starts the Facebook login from
 * startLoginViaFacebook and receives its result through handleOnActivityResult. It then tells the
 * view to open the main screen, continue registration at a given step, or show one of the refusal
 * dialogs.
 */
package com.cytelio.thebroapp.contract;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.StringRes;

public interface AuthenticatorContract {

    interface View extends BaseMvpView {
        void startMainActivity();
        void startRegistrationFlow(int step);
        void setLoginButtonEnabled(boolean enabled, @StringRes int titleRes);
        void showReEnableAccountScreen();

        void showFemaleDialog();
        void showUnderAgeDialog();
        void showFBErrorDialog();
        void showBlockedDialog();
        void showSnackbar(@StringRes int msg);

        boolean isFromWaitList();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void startLoginViaFacebook(Activity activity);
        /**
         * Forwards the activity result to the Facebook SDK; initialize must have run first.
         */
        void handleOnActivityResult(int requestCode, int resultCode, Intent data);
    }
}

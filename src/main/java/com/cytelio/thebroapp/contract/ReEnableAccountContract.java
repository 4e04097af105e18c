/*
 * Pairs a view that shows string-resource messages and loader captions with a presenter that
 * re-enables the account or logs out.
 */
package com.cytelio.thebroapp.contract;

import androidx.annotation.StringRes;

public interface ReEnableAccountContract {

    interface View extends BaseMvpView {
        void showSnackbar(@StringRes int text);
        void toggleLoaderVisibility(boolean isVisible, @StringRes int text);

        void startMainActivity();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void reEnableAccount();
        void logout();
    }
}

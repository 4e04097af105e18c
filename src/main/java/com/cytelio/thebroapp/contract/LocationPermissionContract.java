/*
 * Pairs a view that can start the authentication or main flow with a presenter that checks the
 * profile.
 */
package com.cytelio.thebroapp.contract;

public interface LocationPermissionContract {

    interface View extends BaseMvpView {
        void startAuthenticationFlow();
        void startMainFlow();
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void checkProfile();
    }
}

/*
 * Pairs a view that shows a name, a photo URL and ads visibility with its presenter.
 */
package com.cytelio.thebroapp.contract;

public interface MoreContract {

    interface View extends BaseMvpView {
        void fillBroName(String name);
        void fillBroPhoto(String photoUrl);
        void updateAdsVisibility(boolean isVisible);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
        void requestProfile();
    }

}

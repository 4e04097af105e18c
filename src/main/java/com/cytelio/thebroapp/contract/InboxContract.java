package com.cytelio.thebroapp.contract;

public interface InboxContract {

    /**
     * The inbox host only toggles its banner ads; the tabs have their own contract.
     */
    interface View extends BaseMvpView {
        void updateAdsVisibility(boolean isAdDisabled);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
    }

}

/*
 * Pairs a view that receives a link string with its presenter.
 */
package com.cytelio.thebroapp.contract;

public interface InviteContract {

    interface View extends BaseMvpView {
        void setLink(String link);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize();
    }

}

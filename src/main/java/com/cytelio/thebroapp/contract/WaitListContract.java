/*
 * Declares only a view, with login, main and declined screens, a user number and a deletion
 * reason.
 */
package com.cytelio.thebroapp.contract;

public interface WaitListContract {
    interface View extends BaseMvpView {
        void showLoginActivity();
        void showMainActivity();
        void showUserNumber(int number);
        void showDeclinedActivity(String deletionReason);
    }
}

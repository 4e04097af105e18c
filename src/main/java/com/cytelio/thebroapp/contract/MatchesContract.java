/*
 * Adds markMatchesAsRead to the shared bros-list presenter contract.
 */
package com.cytelio.thebroapp.contract;

public interface MatchesContract {

    interface Presenter extends BaseBrosListContract.Presenter {
        void markMatchesAsRead();
    }

}

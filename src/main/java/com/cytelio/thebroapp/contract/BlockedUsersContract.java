package com.cytelio.thebroapp.contract;

/**
 * The blocked users list reuses the shared bros-list view; deleting a bro unblocks him.
 */
public interface BlockedUsersContract {

    interface Presenter extends BaseBrosListContract.Presenter {
        void unblockAll();
    }
}

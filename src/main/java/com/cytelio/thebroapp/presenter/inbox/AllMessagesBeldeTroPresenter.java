/*
 * Fills the inbox adapter with all conversations from the data manager, inheriting loading, search
 * and real-time updates.
 */
package com.cytelio.thebroapp.presenter.inbox;

import com.cytelio.thebroapp.contract.InboxBeldeTroContract;

public class AllMessagesBeldeTroPresenter
        extends BaseInboxPresenter
        implements InboxBeldeTroContract.Presenter {

    @Override
    public void initialize() {
        view.setupAdapter(mDataManager.fetchConversations());
    }
}

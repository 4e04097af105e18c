/*
 * Fills the inbox adapter with only the unread conversations from the data manager; all other
 * behaviour comes from the shared inbox presenter.
 */
package com.cytelio.thebroapp.presenter.inbox;

import com.cytelio.thebroapp.contract.InboxBeldeTroContract;

public class UnreadMessagesBeldeTroPresenter
        extends BaseInboxPresenter
        implements InboxBeldeTroContract.Presenter {

    @Override
    public void initialize() {
        view.setupAdapter(mDataManager.fetchUnreadConversations());
    }

}

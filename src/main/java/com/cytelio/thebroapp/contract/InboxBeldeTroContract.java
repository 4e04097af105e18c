package com.cytelio.thebroapp.contract;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.dataModel.ConversationModel;

import io.realm.RealmResults;

public interface InboxBeldeTroContract {

    /**
     * One inbox tab: a live list of stored conversations with pull-to-refresh and paging.
     */
    interface View extends BaseMvpView {
        void setupAdapter(RealmResults<ConversationModel> data);

        void progress(boolean showProgress);

        /**
         * Narrows the list to conversations whose name contains the query; null or empty shows
         * them all again.
         */
        void search(@Nullable String query);
    }

    /**
     * What both tabs share; only initialize() differs between them.
     */
    interface BaseInboxPresenter extends BaseMvpPresenter<View> {
        void loadConversations(boolean isFullSync);

        void subscribeToRealTimeChanges();

        void subscribeToSearchQueries();

        void markAsRead(ConversationModel chat);

        void removeConversation(ConversationModel conv);

        void restoreConversation(ConversationModel conv);
    }

    interface Presenter extends BaseInboxPresenter {
        void initialize();
    }

}

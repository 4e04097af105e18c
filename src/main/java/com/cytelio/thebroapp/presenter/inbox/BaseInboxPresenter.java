/*
 * Holds the behaviour shared by the inbox list presenters, leaving only initialize() to
 * subclasses. Loading is delegated to the conversation loader taken from App, with this presenter
 * passed as its UI callback, so setProgress and setError must cope with a detached view. Each
 * incoming real-time message triggers a full reload, and search-bus events are forwarded to the
 * view's filter. Both streams are registered through addSubscription from the base presenter.
 * Marking read, removing and restoring only change local data through mDataManager.
 */
package com.cytelio.thebroapp.presenter.inbox;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.bus.InboxSearchBus;
import com.cytelio.thebroapp.contract.InboxBeldeTroContract;
import com.cytelio.thebroapp.dataModel.ConversationModel;
import com.cytelio.thebroapp.deomainModel.QueryEvent;
import com.cytelio.thebroapp.manager.conversations.ConversationLoader;
import com.cytelio.thebroapp.presenter.BaseMvpPresenterImpl;
import com.beldetro.pro.models.BaseMessage;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Shared inbox logic for the BeldeTro lists. Subclasses only choose which conversations
 * initialize() hands to the adapter.
 */
public abstract class BaseInboxPresenter
        extends BaseMvpPresenterImpl<InboxBeldeTroContract.View>
        implements InboxBeldeTroContract.BaseInboxPresenter, ConversationLoader.ConversationLoaderUICallback {

    private static final String LOG_TAG = "BaseInboxPresenter";
    /**
     * Obtained once from App at construction; every load this presenter starts goes through it.
     */
    private final ConversationLoader conversationLoader;

    protected BaseInboxPresenter() {
        this.conversationLoader = App.getConversationLoader();
    }

    @MainThread
    @Override
    public void loadConversations(final boolean isFullSync) {
        // The loader does the work and reports back through this presenter as its UI callback;
        // isFullSync is passed through unchanged.
        conversationLoader.loadConversations(isFullSync, this);
    }

    @Override
    public void subscribeToRealTimeChanges() {
        Timber.tag(LOG_TAG).d("subscribeToRealTimeMessages() called");
        // The subject is subscribed on the io scheduler but observed on the main thread, so the
        // reload in onNext runs on the main thread as the @MainThread annotation on
        // loadConversations requires.
        addSubscription(
                App.getBeldeTroManager().getRealTimeMessagesSubject()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.Observer<BaseMessage>() {
                            @Override
                            public void onCompleted() {
                                Log.d(LOG_TAG, "onCompleted: subscribeToRealTimeChanges()");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(LOG_TAG, "onError: subscribeToRealTimeChanges", e);
                            }

                            @Override
                            public void onNext(BaseMessage BaseMessage) {
                                // The message itself is ignored: any new message triggers a full
                                // reload of the list.
                                loadConversations(true);
                            }
                        })
        );
    }

    /**
     * Search events from the main screen's search view: typed or submitted text narrows the list,
     * closing the search shows every conversation again.
     */
    @Override
    public void subscribeToSearchQueries() {
        addSubscription(
                InboxSearchBus.INSTANCE.getSearchQueryUpdateObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            // Events can arrive after the view has detached, so they are dropped
                            // while view is null.
                            if (view == null) return;
                            switch (event.getEventType()) {
                                // A query being typed and a submitted query filter the list the
                                // same way, using the event's query text.
                                case QueryEvent.SEARCH_QUERY:
                                case QueryEvent.SEARCH_QUERY_COMPLETE:
                                    view.search(event.getQuery());
                                    break;
                                case QueryEvent.SEARCH_CLOSED:
                                    // Null is the no-filter value; event types not listed fall
                                    // through the switch and are ignored.
                                    view.search(null);
                                    break;
                            }
                        }, e -> Log.e(LOG_TAG, "onError: subscribeToSearchQueries", e))
        );
    }

    @Override
    public void setProgress(final boolean show) {
        // Loader callbacks can arrive after the view is detached, so the call is skipped while
        // view is null.
        if (view == null) return;

        view.progress(show);
    }

    @Override
    public void setError(String errorMessage) {
        if (view == null) {
            return;
        }
        // A failure while showing the error is logged rather than rethrown, so it does not
        // propagate back into the caller.
        try {
            view.showError(errorMessage);
        } catch (Throwable e) {
            Log.e(LOG_TAG, "setError: ", e);
        }
    }

    @Override
    public void markAsRead(ConversationModel chat) {
        mDataManager.markConversationAsReadLocally(chat);
    }

    @Override
    public void removeConversation(@NonNull ConversationModel conv) {
        Timber.tag(LOG_TAG).d("removeConversation() called with: conv = [" + conv + "]");
        mDataManager.deleteConversationLocally(conv);
    }

    @Override
    public void restoreConversation(@NonNull ConversationModel conv) {
        Timber.tag(LOG_TAG).d("restoreConversation() called with: conv = [" + conv + "]");
        // Restoring is keyed by the other user's id, while removal passes the whole conversation
        // object.
        mDataManager.restoreConversationLocally(conv.getAnotherUserId());
    }
}

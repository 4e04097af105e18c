package com.cytelio.thebroapp.bus;

import com.cytelio.thebroapp.deomainModel.QueryEvent;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Search view events from the main screen (shown, closed, text changed, submitted) for the inbox.
 */
public class InboxSearchBus {

    public static final InboxSearchBus INSTANCE = new InboxSearchBus();
    public static final InboxSearchBus i = INSTANCE;

    private final PublishSubject<QueryEvent> mSearchQueryUpdate = PublishSubject.create();

    private InboxSearchBus() {
    }

    public void sendSearchQueryUpdate(QueryEvent event) {
        mSearchQueryUpdate.onNext(event);
    }

    public Observable<QueryEvent> getSearchQueryUpdateObservable() {
        return mSearchQueryUpdate.asObservable();
    }
}

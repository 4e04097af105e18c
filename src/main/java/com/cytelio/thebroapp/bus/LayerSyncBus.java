package com.cytelio.thebroapp.bus;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Chat sync state: 1 while a sync runs, 3 when it has finished. Nothing in the app reports a
 * state, so subscribers see none.
 */
public class LayerSyncBus {

    public static final LayerSyncBus INSTANCE = new LayerSyncBus();
    public static final LayerSyncBus i = INSTANCE;

    private final PublishSubject<Integer> mLayerSyncState = PublishSubject.create();

    private LayerSyncBus() {
    }

    public Observable<Integer> getLayerSyncStateObservable() {
        return mLayerSyncState.asObservable();
    }
}

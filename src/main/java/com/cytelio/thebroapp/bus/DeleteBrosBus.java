/*
 * Holds one shared delete-mode flag in a BehaviorSubject seeded with false; toggleDeleteMode reads
 * the current value and emits its inverse, and deactivateDeleteMode forces false.
 */
package com.cytelio.thebroapp.bus;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Whether the bros lists are in delete mode. Subscribers get the current mode at once.
 */
public class DeleteBrosBus {

    public static final DeleteBrosBus INSTANCE = new DeleteBrosBus();
    public static final DeleteBrosBus i = INSTANCE;

    private final BehaviorSubject<Boolean> mDeleteMode = BehaviorSubject.create(false);

    private DeleteBrosBus() {
    }

    public boolean isDeleteMode() {
        // The subject starts at false and only booleans are emitted, so getValue always has a
        // value to unbox.
        return mDeleteMode.getValue();
    }

    public void toggleDeleteMode() {
        mDeleteMode.onNext(!isDeleteMode());
    }

    public void deactivateDeleteMode() {
        mDeleteMode.onNext(false);
    }

    public Observable<Boolean> getDeleteModeObservable() {
        return mDeleteMode.asObservable();
    }
}

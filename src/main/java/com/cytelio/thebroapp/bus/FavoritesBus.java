/*
 * Shared signal that the favourites changed: favoritesUpdated emits true on a PublishSubject, and
 * subscribers get only signals sent after they subscribe; the value itself carries nothing.
 */
package com.cytelio.thebroapp.bus;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Tells the bros lists that the favourites changed.
 */
public class FavoritesBus {

    public static final FavoritesBus INSTANCE = new FavoritesBus();
    public static final FavoritesBus i = INSTANCE;

    private final PublishSubject<Boolean> mFavoritesUpdate = PublishSubject.create();

    private FavoritesBus() {
    }

    public void favoritesUpdated() {
        mFavoritesUpdate.onNext(true);
    }

    public Observable<Boolean> getFavoritesUpdateObservable() {
        return mFavoritesUpdate.asObservable();
    }
}

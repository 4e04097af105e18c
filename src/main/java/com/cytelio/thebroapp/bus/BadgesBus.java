package com.cytelio.thebroapp.bus;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Badge counts for the bottom bar and requests to reload the bros lists. The counts start at 0
 * and replay the last value, so combining them emits at once.
 */
public class BadgesBus {

    public static final BadgesBus INSTANCE = new BadgesBus();
    public static final BadgesBus i = INSTANCE;

    private final BehaviorSubject<Integer> mDailyBrosCount = BehaviorSubject.create(0);
    private final BehaviorSubject<Integer> mUnreadMessagesCount = BehaviorSubject.create(0);
    private final BehaviorSubject<Integer> mMatchesCount = BehaviorSubject.create(0);
    private final PublishSubject<Boolean> mUpdateBadges = PublishSubject.create();
    private final PublishSubject<Boolean> mUpdateLocalBro = PublishSubject.create();
    private final PublishSubject<Boolean> mUpdateDailyBro = PublishSubject.create();

    private BadgesBus() {
    }

    public void sendMatchesCount(int count) {
        mMatchesCount.onNext(count);
    }

    public void sendDailyBrosCount(int count) {
        mDailyBrosCount.onNext(count);
    }

    /**
     * Asks for the badge counts to be fetched again (after a match, a bromance or a new
     * location).
     */
    public void requestBadgesUpdate() {
        mUpdateBadges.onNext(true);
    }

    public void requestLocalBroUpdate() {
        mUpdateLocalBro.onNext(true);
    }

    public void requestDailyBroUpdate() {
        mUpdateDailyBro.onNext(true);
    }

    public Observable<Integer> getDailyBrosCountObservable() {
        return mDailyBrosCount.asObservable();
    }

    public Observable<Integer> getUnreadMessagesCountObservable() {
        return mUnreadMessagesCount.asObservable();
    }

    public Observable<Integer> getMatchesCountObservable() {
        return mMatchesCount.asObservable();
    }

    public Observable<Boolean> getUpdateBadgesBus() {
        return mUpdateBadges.asObservable();
    }

    public Observable<Boolean> getUpdateLocalBroBus() {
        return mUpdateLocalBro.asObservable();
    }

    public Observable<Boolean> getUpdateDailyBroBus() {
        return mUpdateDailyBro.asObservable();
    }
}

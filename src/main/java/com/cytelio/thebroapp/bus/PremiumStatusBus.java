package com.cytelio.thebroapp.bus;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Carries the current user's premium status. The last status is replayed, so a screen created
 * later still gets it on subscribe.
 */
public class PremiumStatusBus {

    public static final PremiumStatusBus INSTANCE = new PremiumStatusBus();
    public static final PremiumStatusBus i = INSTANCE;

    private final BehaviorSubject<Boolean> mPremiumStatus = BehaviorSubject.create();

    private PremiumStatusBus() {
    }

    public void sendPremiumStatus(boolean isPremium) {
        mPremiumStatus.onNext(isPremium);
    }

    public Observable<Boolean> getPremiumStatusBus() {
        return mPremiumStatus.asObservable();
    }
}

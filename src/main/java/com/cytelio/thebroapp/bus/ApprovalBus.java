/*
 * Process-wide relay for wait-list decisions: code that learns a decision calls approve or
 * decline, and screens subscribe through the two getters, whose asObservable views keep callers
 * from emitting on the subjects.
 */
package com.cytelio.thebroapp.bus;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Wait-list decisions pushed by the server: approved, or declined with a reason.
 */
public class ApprovalBus {

    public static final ApprovalBus INSTANCE = new ApprovalBus();
    public static final ApprovalBus i = INSTANCE;

    /**
     * A PublishSubject keeps nothing, so a decision sent before a screen subscribes never reaches
     * that screen.
     */
    private final PublishSubject<Boolean> mApproval = PublishSubject.create();
    private final PublishSubject<String> mDecline = PublishSubject.create();

    private ApprovalBus() {
    }

    public void approve() {
        mApproval.onNext(true);
    }

    public void decline(String reason) {
        mDecline.onNext(reason);
    }

    public Observable<Boolean> getApprovalBus() {
        return mApproval.asObservable();
    }

    public Observable<String> getDeclineBus() {
        return mDecline.asObservable();
    }
}

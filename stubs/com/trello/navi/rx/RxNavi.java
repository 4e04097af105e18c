// Stand-in for Navi's com.trello.navi.rx.RxNavi (see Event): a component's events as an RxJava 1
// Observable; unsubscribing removes the listener.
package com.trello.navi.rx;

import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;

import rx.Observable;
import rx.subscriptions.Subscriptions;

public final class RxNavi {
    public static <T> Observable<T> observe(NaviComponent component, Event<T> event) {
        return Observable.create(subscriber -> {
            Listener<T> listener = subscriber::onNext;
            component.addListener(event, listener);
            subscriber.add(Subscriptions.create(() -> component.removeListener(listener)));
        });
    }
}

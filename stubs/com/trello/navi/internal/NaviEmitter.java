// Stand-in for Navi's com.trello.navi.internal.NaviEmitter: keeps each component's listeners and
// hands them its events (see Event).
package com.trello.navi.internal;

import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls each listener whose pair holds the same Event object; removing a listener drops all its
 * pairs.
 */
public final class NaviEmitter implements NaviComponent {
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T> void addListener(Event<T> event, Listener<T> listener) {
        listeners.add(new Object[]{event, listener});
    }

    @Override
    public <T> void removeListener(Listener<T> listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    @SuppressWarnings("unchecked")
    public <T> void emit(Event<T> event, T value) {
        for (Object[] entry : listeners) {
            if (entry[0] == event) ((Listener<T>) entry[1]).call(value);
        }
    }
}

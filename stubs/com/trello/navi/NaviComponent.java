// Stand-in for Navi's com.trello.navi.NaviComponent (see Event).
package com.trello.navi;

public interface NaviComponent {
    <T> void addListener(Event<T> event, Listener<T> listener);

    <T> void removeListener(Listener<T> listener);
}

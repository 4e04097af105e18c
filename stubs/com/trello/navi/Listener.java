// Stand-in for Navi's com.trello.navi.Listener (see Event).
package com.trello.navi;

public interface Listener<T> {
    void call(T t);
}

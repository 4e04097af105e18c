// Stand-in for Navi's com.trello.navi.Event (the support-library Navi 1.0 does not fit androidx);
// only the event the app observes.
package com.trello.navi;

import com.trello.navi.model.ActivityResult;

public final class Event<T> {
    public static final Event<ActivityResult> ACTIVITY_RESULT = new Event<>();

    private Event() {
    }
}

// Stand-in for Navi's com.trello.navi.component.support.NaviAppCompatActivity, on androidx (Navi 1.0 extends the old
// support library): an activity whose onActivityResult emits Event.ACTIVITY_RESULT to its listeners.
package com.trello.navi.component.support;

import android.content.Intent;

import com.trello.navi.Event;
import com.trello.navi.Listener;
import com.trello.navi.NaviComponent;
import com.trello.navi.internal.NaviEmitter;
import com.trello.navi.model.ActivityResult;

/**
 * Only onActivityResult is emitted, as Event.ACTIVITY_RESULT; Navi's own components also emit
 * lifecycle events.
 */
public abstract class NaviAppCompatActivity extends androidx.appcompat.app.AppCompatActivity implements NaviComponent {
    private final NaviEmitter emitter = new NaviEmitter();

    @Override
    public <T> void addListener(Event<T> event, Listener<T> listener) {
        emitter.addListener(event, listener);
    }

    @Override
    public <T> void removeListener(Listener<T> listener) {
        emitter.removeListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        emitter.emit(Event.ACTIVITY_RESULT, new ActivityResult(requestCode, resultCode, data));
    }
}

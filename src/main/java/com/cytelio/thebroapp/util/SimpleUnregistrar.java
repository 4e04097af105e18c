/*
 * Removes a global-layout listener from an activity's root view tree when unregister() is called.
 * Both the activity and the listener are held only weakly, so keeping this object does not keep
 * either of them alive.
 */
package com.cytelio.thebroapp.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class SimpleUnregistrar implements Unregistrar {

    private final WeakReference<Activity> mActivityWeakReference;
    private final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> mOnGlobalLayoutListenerWeakReference;

    public SimpleUnregistrar(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        mActivityWeakReference = new WeakReference<>(activity);
        mOnGlobalLayoutListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public void unregister() {
        Activity activity = mActivityWeakReference.get();
        ViewTreeObserver.OnGlobalLayoutListener listener = mOnGlobalLayoutListenerWeakReference.get();
        // If either referent has already been collected there is nothing left to remove, and only
        // the references are cleared.
        if (activity != null && listener != null) {
            View activityRoot = KeyboardVisibilityEvent.getActivityRoot(activity);
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        mActivityWeakReference.clear();
        mOnGlobalLayoutListenerWeakReference.clear();

    }
}

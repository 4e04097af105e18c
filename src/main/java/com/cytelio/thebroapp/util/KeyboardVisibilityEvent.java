package com.cytelio.thebroapp.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, judged from how much of the window the content
 * still gets.
 */
public class KeyboardVisibilityEvent {

    /**
     * The keyboard counts as open when it hides more than this share of the screen height.
     */
    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;

    /**
     * Must be called after setContentView. The listener is told of each change (not of the
     * initial state) and is removed when the activity is destroyed.
     */
    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View activityRoot = getActivityRoot(activity);
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(r);
                final int screenHeight = activityRoot.getRootView().getHeight();
                final boolean isOpen = screenHeight - r.height() > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        final Unregistrar unregistrar = new SimpleUnregistrar(activity, layoutListener);
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    unregistrar.unregister();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    /**
     * The first child of the content frame, i.e. the root of the activity's own layout.
     */
    static View getActivityRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}

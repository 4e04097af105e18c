/*
 * Mirrors one activity's lifecycle into a React Native ReactInstanceManager by writing its fields
 * directly. On resume, the handler becomes the back-button handler, records the activity as
 * current, enables dev support and moves the manager to resumed. On pause and destroy, it clears
 * those settings and steps the React context through pause and destroy under a lock on the
 * manager. Each callback except stop compares the activity by reference with the constructor's
 * activity, so other activities in the same application are ignored. Stopping any activity resets
 * the audio mode to normal, and destroying the tracked one removes this handler from the
 * application's callbacks.
 */
package com.beldetro.pro.rtc.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.transition.ViewGroupUtilsApi14;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManager$4;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public final class ActivityLifeCycleHandler implements Application.ActivityLifecycleCallbacks, DefaultHardwareBackBtnHandler {

    private final String TAG = ActivityLifeCycleHandler.class.getSimpleName();

    /**
     * Compared by reference in the callbacks, so only this exact instance drives the manager's
     * state.
     */
    private final Activity activity;
    private final ReactInstanceManager reactInstanceManager;

    /**
     * Supplied through setReceiver and unregistered from the activity on destroy, so it must have
     * been registered on that same activity.
     */
    private BroadcastReceiver receiver;
    /**
     * Reassigned from the system service on every resetAudioMode call.
     */
    private AudioManager audioManager;

    public ActivityLifeCycleHandler(Activity activity, ReactInstanceManager reactInstanceManager) {
        this.activity = activity;
        this.reactInstanceManager = reactInstanceManager;
    }

    /**
     * Emits eventName with params to JavaScript through the device event emitter of the given
     * context, which must be live.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        Log.e(TAG, "Events send");
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * React calls this when JavaScript leaves a back press unhandled, so the press falls through
     * to the activity's own handling.
     */
    public void invokeDefaultOnBackPressed() {
        this.activity.onBackPressed();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.activity) {
            ReactInstanceManager reactInstanceManager = this.reactInstanceManager;
            UiThreadUtil.assertOnUiThread();
            // Makes the manager route unhandled back presses to invokeDefaultOnBackPressed.
            reactInstanceManager.mDefaultBackButtonImpl = this;
            UiThreadUtil.assertOnUiThread();
            reactInstanceManager.mCurrentActivity = activity;
            if (reactInstanceManager.mUseDeveloperSupport) {
                // Dev support can only be enabled once the window is attached.
                View decorView = activity.getWindow().getDecorView();
                if (!decorView.isAttachedToWindow()) {
                    decorView.addOnAttachStateChangeListener(new ReactInstanceManager$4(reactInstanceManager, decorView));
                } else {
                    reactInstanceManager.mDevSupportManager.setDevSupportEnabled(true);
                }
            }
            // Runs last, after the back handler and current activity are set on the manager.
            reactInstanceManager.moveToResumedLifecycleState(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == this.activity) {
            ReactInstanceManager reactInstanceManager = this.reactInstanceManager;
            // Requires that resume has already set this same activity as current, and names both
            // classes if they differ.
            ViewGroupUtilsApi14.assertNotNull(reactInstanceManager.mCurrentActivity);
            ViewGroupUtilsApi14.assertCondition(activity == reactInstanceManager.mCurrentActivity,
                    "Pausing an activity that is not the current activity, this is incorrect! Current activity: "
                            + reactInstanceManager.mCurrentActivity.getClass().getSimpleName()
                            + " Paused activity: " + activity.getClass().getSimpleName());
            UiThreadUtil.assertOnUiThread();
            reactInstanceManager.mDefaultBackButtonImpl = null;
            if (reactInstanceManager.mUseDeveloperSupport) {
                reactInstanceManager.mDevSupportManager.setDevSupportEnabled(false);
            }
            // Move the React context into the paused state.
            synchronized (reactInstanceManager) {
                ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();
                if (currentReactContext != null) {
                    // From BEFORE_CREATE the context was never resumed, so it is resumed with the
                    // current activity and paused at once. From RESUMED it is only paused, and
                    // from BEFORE_RESUME nothing is called.
                    if (reactInstanceManager.mLifecycleState == LifecycleState.BEFORE_CREATE) {
                        currentReactContext.onHostResume(reactInstanceManager.mCurrentActivity);
                        currentReactContext.onHostPause();
                    } else if (reactInstanceManager.mLifecycleState == LifecycleState.RESUMED) {
                        currentReactContext.onHostPause();
                    }
                }
                // Set even when no React context exists yet.
                reactInstanceManager.mLifecycleState = LifecycleState.BEFORE_RESUME;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e(TAG, "RTC onActivityStopped called");
        // Runs for every activity in the application, not only the tracked one.
        this.resetAudioMode();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e(TAG, "RTC onActivityDestroyed called");
        if (activity == this.activity) {
            // Removed first so no further callbacks reach this handler.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (this.receiver != null) {
                activity.unregisterReceiver(this.receiver);
            }
            ReactInstanceManager reactInstanceManager = this.reactInstanceManager;
            // Tears down only if the manager still points at this activity, leaving a newer
            // current activity untouched.
            if (activity == reactInstanceManager.mCurrentActivity) {
                UiThreadUtil.assertOnUiThread();
                if (reactInstanceManager.mUseDeveloperSupport) {
                    reactInstanceManager.mDevSupportManager.setDevSupportEnabled(false);
                }
                // Pause (if resumed) and destroy the React context for this activity.
                synchronized (reactInstanceManager) {
                    ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();
                    if (currentReactContext != null) {
                        // A resumed context is paused and marked BEFORE_RESUME, so it also takes
                        // the destroy branch below. For example, RESUMED gives pause then destroy,
                        // BEFORE_RESUME gives destroy only, and BEFORE_CREATE gives neither.
                        if (reactInstanceManager.mLifecycleState == LifecycleState.RESUMED) {
                            currentReactContext.onHostPause();
                            reactInstanceManager.mLifecycleState = LifecycleState.BEFORE_RESUME;
                        }
                        if (reactInstanceManager.mLifecycleState == LifecycleState.BEFORE_RESUME) {
                            currentReactContext.onHostDestroy();
                        }
                    }
                    reactInstanceManager.mLifecycleState = LifecycleState.BEFORE_CREATE;
                }
                // Leaves the manager holding no reference to the destroyed activity.
                reactInstanceManager.mCurrentActivity = null;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Returns the device from the communication mode that call audio uses.
     */
    public void resetAudioMode() {
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(android.media.AudioManager.MODE_NORMAL);
    }

    /**
     * Replacing a receiver drops the previous one without unregistering it, so only the last one
     * set is unregistered on destroy.
     */
    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}

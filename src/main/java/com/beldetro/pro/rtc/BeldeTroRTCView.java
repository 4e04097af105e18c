/*
 * Embeds a React Native call screen in a native Android activity. A builder collects the call
 * settings. The private constructor copies them into fields, initializes SoLoader, creates one
 * ReactInstanceManager that loads a bundled JS asset, and registers a call-event broadcast
 * receiver when a listener was given. getView mounts the React root component at once with props
 * built from the fields. getOnlyView returns an unmounted root view that startSession later mounts
 * with a fresh builder's settings, so one of the two view methods must run before startSession.
 * The control methods send commands to JS as device events, and incoming call-event broadcasts are
 * routed to the listener's callbacks.
 */
package com.beldetro.pro.rtc;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.StringDef;
import androidx.core.content.ContextCompat;
import androidx.transition.ViewGroupUtilsApi14;

import com.beldetro.pro.rtc.core.ActivityLifeCycleHandler;
import com.beldetro.pro.rtc.core.BeldeTroRTCPackage;
import com.beldetro.pro.rtc.model.RTCReceiver;
import com.beldetro.pro.rtc.model.RTCUser;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.jscexecutor.JSCExecutorFactory;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.soloader.SoLoader;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.oney.WebRTCModule.WebRTCModulePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BeldeTroRTCView {

    private String TAG=BeldeTroRTCView.class.getSimpleName();

    private boolean audioModeButtonDisable;
    private Activity activity;
    private boolean defaultLayout;
    private String domain;
    private boolean endCallButtonDisable;
    private boolean isAudioOnly;
    private boolean isConference;
    private boolean isInitiator;
    private BeldeTroRTCViewListener listener;
    private BroadcastReceiver receiver;
    private boolean muteAudioButtonDisable;
    private boolean pauseVideoButtonDisable;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private RTCReceiver rtcReceiver;
    private String sessionId;
    private boolean switchCameraButtonDisable;
    private RTCUser user;
    private RTCUser initiator;
    private String region;
    private String mode;
    private boolean isSingleMode;
    /**
     * Builds the initial props of the React root component, keyed by Constants.PropsKeys.
     * sessionId is added only when it is neither null nor "", so JS then sees no sessionId key at
     * all. The user, receiver and initiator bundles are added only when non-null. Region, mode and
     * domain are put even when null. Every boolean is always put and is false unless the builder
     * set it.
     */
    private Bundle getPropsBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.PropsKeys.ENABLE_DEFAULT_LAYOUT, defaultLayout);
        if (!TextUtils.isEmpty(this.sessionId)) {
            bundle.putString(Constants.PropsKeys.SESSION_ID, this.sessionId);
        }
        bundle.putString(Constants.PropsKeys.REGION, this.region);
        if (this.user != null) {
            bundle.putBundle(Constants.PropsKeys.RTC_USER, this.user.asBundle());
        }
        if (this.rtcReceiver != null) {
            bundle.putBundle(Constants.PropsKeys.RTC_RECEIVER, this.rtcReceiver.asBundle());
        }
        if (this.initiator!=null){
            bundle.putBundle(Constants.PropsKeys.RTC_INITIATOR, this.initiator.asBundle());
        }


        // mode is MODE_DEFAULT unless setMode was called on the builder, because the builder field
        // starts with that value.
        bundle.putString(Constants.PropsKeys.RTC_MODE,mode);
        bundle.putString(Constants.PropsKeys.DOMAIN,domain);

        bundle.putBoolean(Constants.PropsKeys.IS_INITIATOR, this.isInitiator);
        bundle.putBoolean(Constants.PropsKeys.IS_AUDIO_ONLY, this.isAudioOnly);
        bundle.putBoolean(Constants.PropsKeys.HIDE_AUDIO_MUTE_BUTTON, this.muteAudioButtonDisable);
        bundle.putBoolean(Constants.PropsKeys.HIDE_END_CALL_BUTTON, this.endCallButtonDisable);
        bundle.putBoolean(Constants.PropsKeys.HIDE_PAUSE_VIDEO_BUTTON, this.pauseVideoButtonDisable);
        bundle.putBoolean(Constants.PropsKeys.HIDE_VIDEO_SWITCH_BUTTON, this.switchCameraButtonDisable);
        bundle.putBoolean(Constants.PropsKeys.HIDE_AUDIO_MODE_BUTTON, this.audioModeButtonDisable);
        bundle.putBoolean(Constants.PropsKeys.IS_CONFERENCE, isConference);
        bundle.putBoolean(Constants.PropsKeys.IS_SINGLE_MODE, isSingleMode);

        return bundle;
    }

    /**
     * Creates the React runtime once. The null check makes any later call keep the existing
     * manager and packages rather than build a second instance.
     */
    private void init(Activity activity) {
        if (this.reactInstanceManager == null) {
            List<ReactPackage> packages = new ArrayList<>();
            Application application = activity.getApplication();
            packages.add(new MainReactPackage());
            packages.add(new BeldeTroRTCPackage());
            packages.add(new NetInfoPackage());
            packages.add(new BackgroundTimerPackage());
            packages.add(new WebRTCModulePackage());
            // The instance starts as BEFORE_RESUME. Later lifecycle changes are left to the
            // ActivityLifeCycleHandler that the view methods register.
            LifecycleState initialLifecycleState = LifecycleState.BEFORE_RESUME;
            ViewGroupUtilsApi14.assertNotNull(application, "Application property has not been set with this builder");
            ViewGroupUtilsApi14.assertCondition(true, "JS Bundle File or Asset URL has to be provided when dev support is disabled");
            ViewGroupUtilsApi14.assertCondition(true, "Either MainModulePath or JS Bundle File needs to be provided");
            JSBundleLoader bundleLoader = null;
            String jsBundleFile = "assets://beldetro.android.bundle";
            UIImplementationProvider uiImplementationProvider = new UIImplementationProvider();
            String packageName = application.getPackageName();
            String deviceName = AndroidInfoHelpers.getFriendlyDeviceName();
            JavaScriptExecutorFactory jsExecutorFactory;
            // Prefers the JSC executor. If the native "jscexecutor" library cannot be loaded, the
            // UnsatisfiedLinkError is caught and Hermes is used instead, so the bundle runs on
            // whichever engine is packaged.
            try {
                SoLoader.loadLibrary("jscexecutor");
                jsExecutorFactory = new JSCExecutorFactory(packageName, deviceName);
            } catch (UnsatisfiedLinkError e1) {
                jsExecutorFactory = new HermesExecutorFactory();
            }
            // Loads the JS from the app's assets, not from a dev server, and the false argument
            // asks for asynchronous loading.
            bundleLoader = JSBundleLoader.createAssetLoader(application, jsBundleFile, false);
            ViewGroupUtilsApi14.assertNotNull(initialLifecycleState, "Initial lifecycle state was not set");
            // The manager is bound to the application, the activity passed in here, the chosen
            // executor, the asset loader and the package list above.
            this.reactInstanceManager = new ReactInstanceManager(application, activity, null, jsExecutorFactory, bundleLoader, "index.android", packages, false, null, initialLifecycleState, uiImplementationProvider, null, null, false, null, 1, -1, null, null);
        }
    }

    /**
     * Copies every builder setting into this view. It runs from the constructor and again from
     * startSession. A builder with no listener keeps the listener already stored, so a session
     * restart does not drop callbacks. The manager and the broadcast receiver are not rebuilt,
     * even when the new builder carries another activity.
     */
    private void initProps(BeldeTroRTCViewBuilder builder){
        this.activity = builder.activity;
        this.sessionId = builder.sessionID;
        if (builder.listener != null) {
            this.listener = builder.listener;
        }
        this.defaultLayout = builder.defaultLayout;
        this.user = builder.user;
        this.rtcReceiver = builder.receiver;
        this.isInitiator = builder.isInitiator;
        this.isAudioOnly = builder.isAudioOnly;
        this.endCallButtonDisable = builder.endCallButtonDisable;
        this.switchCameraButtonDisable = builder.switchCameraButtonDisable;
        this.muteAudioButtonDisable = builder.muteAudioButtonDisable;
        this.pauseVideoButtonDisable = builder.pauseVideoButtonDisable;
        this.audioModeButtonDisable = builder.audioModeButtonDisable;
        this.region = builder.region;
        this.isConference = builder.isConference;
        this.initiator=builder.initiator;
        this.isSingleMode=builder.isSingleMode;
        this.mode=builder.mode;
        this.domain=builder.domain;
    }

    /**
     * Listens only for the call-event action. RECEIVER_NOT_EXPORTED keeps broadcasts from other
     * apps from reaching this receiver.
     */
    private void registerReceiver() {
        IntentFilter iff = new IntentFilter();
        iff.addAction(Constants.ReceiverKeys.RECEIVER_KEY_CALL_EVENT);
        this.receiver = new BroadcastReceiver() {
            @Override
            final public void onReceive(Context context, Intent intent) {
                String callEvent = intent.getStringExtra(Constants.ReceiverKeys.KEY_CALL_EVENT);
                // Intents without a CallEvent extra are ignored, which also keeps the string
                // switch from throwing on null.
                if (callEvent == null) {
                    return;
                }
                // The listener is not null-checked here because the constructor registers this
                // receiver only when the builder had a listener. Unknown event values fall through
                // to default and are ignored.
                switch (callEvent) {
                    case Constants.ReceiverValues.ON_CALL_ENDED:
                        Log.e(BeldeTroRTCView.this.TAG, "ON_CALL Listner = " + BeldeTroRTCView.this.listener);
                        BeldeTroRTCView.this.listener.onCallEnded();
                        return;
                    case Constants.ReceiverValues.ON_USER_LEFT:
                        Log.e(BeldeTroRTCView.this.TAG, "ON_USER_LEFT Listner = " + intent.getStringExtra(Constants.ReceiverKeys.KEY_UID));
                        // The UID extra is passed through as is and is null when the sender left
                        // it out.
                        BeldeTroRTCView.this.listener.onUserLeft(intent.getStringExtra(Constants.ReceiverKeys.KEY_UID));
                        return;
                    case Constants.ReceiverValues.ON_USER_JOINED:
                        Log.e(BeldeTroRTCView.this.TAG, "ON_USER_JOINED Listner = " + intent.getStringExtra(Constants.ReceiverKeys.KEY_UID));
                        BeldeTroRTCView.this.listener.onUserJoined(intent.getStringExtra(Constants.ReceiverKeys.KEY_UID));
                        return;
                    case Constants.ReceiverValues.ON_CALL_ENDED_BUTTON_PRESSED:
                        Log.e(BeldeTroRTCView.this.TAG, "ON_CALL_ENDED_BUTTON_PRESSED Listner = " + BeldeTroRTCView.this.listener);
                        BeldeTroRTCView.this.listener.onCallEndButtonPressed();
                        return;
                    default:
                        return;
                }
            }
        };
        // Registered on the activity context, not the application. The same receiver object is
        // later given to the lifecycle handler through setReceiver.
        ContextCompat.registerReceiver(this.activity, this.receiver, iff, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Emits a named event to JS through RCTDeviceEventEmitter. JS subscribers registered under
     * eventName receive params as the payload.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Every command method follows this pattern. The event name selects the action and the map
     * holds one fixed entry. When the React context does not exist yet, for example before the
     * bundle has loaded, the command is silently dropped, not queued.
     */
    public void endCallSession() {
        Log.e(this.TAG, "endCallSession calledd .... ");
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_END_CALL_SESSION, map);
        }
    }

    /**
     * Registers a new lifecycle handler on the Application and returns a root view without
     * starting the React app. Every call adds one more handler. The receiver handed over is null
     * when no listener was set. startSession must follow to mount the component.
     */
    public View getOnlyView() {
        ActivityLifeCycleHandler lifecycle = new ActivityLifeCycleHandler(this.activity, this.reactInstanceManager);
        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        lifecycle.setReceiver(this.receiver);
        this.reactRootView = new ReactRootView(this.activity);
        return this.reactRootView;
    }

    /**
     * Same setup as getOnlyView, but the React app is mounted immediately with props from the
     * current fields.
     */
    public View getView() {
        ActivityLifeCycleHandler lifecycle = new ActivityLifeCycleHandler(this.activity, this.reactInstanceManager);
        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        lifecycle.setReceiver(this.receiver);
        this.reactRootView = new ReactRootView(this.activity);
        this.reactRootView.startReactApplication(this.reactInstanceManager, Constants.REACT_MAIN_MODULE_NAME, getPropsBundle());
        return this.reactRootView;
    }

    /**
     * Each command method below differs only in the event name it emits, here EVENT_MUTE_AUDIO.
     */
    public void muteAudio() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_MUTE_AUDIO, map);
        }
    }

    public void pauseVideo() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_PAUSE_VIDEO, map);
        }
    }

    /**
     * Routes call audio to the earpiece. setAudioModeToSpeaker emits the opposite event.
     */
    public void setAudioModeToEarPiece() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_AUDIO_MODE_EARPIECE, map);
        }
    }

    public void setAudioModeToSpeaker() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_AUDIO_MODE_SPEAKER, map);
        }
    }

    /**
     * Replaces the settings with the new builder's values and mounts the root component with the
     * new props. reactRootView must already exist through getOnlyView or getView, or this throws
     * NullPointerException.
     */
    public void startSession(BeldeTroRTCViewBuilder builder) {
        initProps(builder);
        this.reactRootView.startReactApplication(this.reactInstanceManager, Constants.REACT_MAIN_MODULE_NAME, getPropsBundle());
    }

    public void switchCameraSource() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_SWITCH_CAMERA_SOURCE, map);
        }
    }

    public void unMuteAudio() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_UNMUTE_AUDIO, map);
        }
    }

    public void unPauseVideo() {
        WritableMap map = Arguments.createMap();
        map.putString("some", "someValue");
        if (this.reactInstanceManager.getCurrentReactContext() != null) {
            sendEvent(this.reactInstanceManager.getCurrentReactContext(), Constants.EventNames.EVENT_UNPAUSE_VIDEO, map);
        }
    }

    /**
     * Reached only through build(). The order matters. initProps sets this.activity, which
     * SoLoader.init and init both need. SoLoader must be initialized before init loads the
     * jscexecutor library through it.
     */
    private BeldeTroRTCView(BeldeTroRTCViewBuilder builder) {
        this.initProps(builder);
        try {
            SoLoader.init(this.activity.getApplication(), 0);
        } catch (Exception e) {
            // Wraps a failed SoLoader initialization in an unchecked exception, so build() throws
            // it to the caller.
            throw new RuntimeException(e);
        }
        init(this.activity);
        // The receiver exists only with a listener, so broadcasts never reach a null listener.
        if (builder.listener != null) {
            registerReceiver();
        }
    }

    /**
     * Collects call settings for a BeldeTroRTCView. Only the activity is required, through the
     * constructor. Every boolean defaults to false, objects to null, and mode to MODE_DEFAULT.
     * Each setter returns this for chaining. Each build() creates a separate view with its own
     * React instance manager.
     */
    public static class BeldeTroRTCViewBuilder {

        private boolean audioModeButtonDisable;
        private Activity activity;
        private boolean defaultLayout;
        private String domain;
        private boolean endCallButtonDisable;
        private boolean isAudioOnly;
        private boolean isConference;
        private boolean isInitiator;
        private BeldeTroRTCViewListener listener;
        private boolean muteAudioButtonDisable;
        private boolean pauseVideoButtonDisable;
        private RTCReceiver receiver;
        private String sessionID;
        private boolean switchCameraButtonDisable;
        private RTCUser user;
        private RTCUser initiator;
        private String region;
        private String mode=MODE_DEFAULT;
        private boolean isSingleMode;

        public BeldeTroRTCViewBuilder(Activity activity){
            this.activity=activity;
        }

        public BeldeTroRTCView build() {
            return new BeldeTroRTCView(this);
        }

        public BeldeTroRTCViewBuilder isConference(boolean isConference) {
            this.isConference = isConference;
            return this;
        }
        public BeldeTroRTCViewBuilder setAudioModeButtonDisable(boolean audioModeButtonDisable) {
            this.audioModeButtonDisable = audioModeButtonDisable;
            return this;
        }

        public BeldeTroRTCViewBuilder setDefaultLayoutEnable(boolean defaultLayout) {
            this.defaultLayout = defaultLayout;
            return this;
        }

        public BeldeTroRTCViewBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public BeldeTroRTCViewBuilder setEndCallButtonDisable(boolean endCallButtonDisable) {
            this.endCallButtonDisable = endCallButtonDisable;
            return this;
        }

        /**
         * Also decides whether a broadcast receiver is registered at all, because without a
         * listener the view never listens for call events.
         */
        public BeldeTroRTCViewBuilder setEventListner(BeldeTroRTCViewListener listener) {
            this.listener = listener;
            return this;
        }

        public BeldeTroRTCViewBuilder setIsAudioOnly(boolean isAudioOnly) {
            this.isAudioOnly = isAudioOnly;
            return this;
        }

        public BeldeTroRTCViewBuilder setIsInitiator(boolean isInitiator) {
            this.isInitiator = isInitiator;
            return this;
        }

        public BeldeTroRTCViewBuilder setMode(@Mode String mode) {
            this.mode = mode;
            return this;
        }
        public BeldeTroRTCViewBuilder setMuteAudioButtonDisable(boolean muteAudioButtonDisable) {
            this.muteAudioButtonDisable = muteAudioButtonDisable;
            return this;
        }

        public BeldeTroRTCViewBuilder setPauseVideoButtonDisable(boolean pauseVideoButtonDisable) {
            this.pauseVideoButtonDisable = pauseVideoButtonDisable;
            return this;
        }

        public BeldeTroRTCViewBuilder setRTCInitiator(RTCUser initiator) {
            this.initiator = initiator;
            return this;
        }

        public BeldeTroRTCViewBuilder setRTCReceiver(RTCReceiver receiver) {
            this.receiver = receiver;
            return this;
        }

        public BeldeTroRTCViewBuilder setRTCUser(RTCUser user) {
            this.user = user;
            return this;
        }

        public BeldeTroRTCViewBuilder setRegion(String region) {
            this.region = region;
            return this;
        }

        public BeldeTroRTCViewBuilder setSessionId(String sessionID) {
            this.sessionID = sessionID;
            return this;
        }

        public BeldeTroRTCViewBuilder setSwitchCameraButtonDisable(boolean switchCameraButtonDisable) {
            this.switchCameraButtonDisable = switchCameraButtonDisable;
            return this;
        }
        /**
         * Declares the allowed values for setMode. They must be compile-time constants, which the
         * fields below are.
         */
        @StringDef({MODE_SINGLE,MODE_DEFAULT,MODE_SPOTLIGHT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Mode {}

        public static final String MODE_SINGLE = "SINGLE";
        public static final String MODE_DEFAULT="DEFAULT";
        public static final String MODE_SPOTLIGHT="SPOTLIGHT";
    }
}

/*
 * Holds the string keys shared by the native view and the JS bundle: the prop names in the initial
 * props bundle, the event names emitted to JS, and the broadcast action, extras and values the
 * call-event receiver matches. The native and JS sides must agree on each value, so renaming one
 * on only one side breaks that link.
 */
package com.beldetro.pro.rtc;

public class Constants {
    public static final boolean IS_DEVELOPER_SUPPORT = false;
    /**
     * The component name passed to startReactApplication. It must match the name under which the
     * JS bundle registers its root component.
     */
    public static final String REACT_MAIN_MODULE_NAME = "BeldeTroRTCComponent";

     /**
      * Prop names used by getPropsBundle. JS receives the root component props under exactly these
      * names, including the upper-case REGION key.
      */
     public final static class PropsKeys {
        public static final String ENABLE_DEFAULT_LAYOUT = "enableDefaultLayout";
        public static final String DOMAIN = "domain";
        public static final String SESSION_ID = "sessionId";
        public static final String REGION = "REGION";
        public static final String RTC_USER = "RTCUser";
        public static final String RTC_RECEIVER = "RTCReceiver";
        public static final String RTC_INITIATOR = "RTCInitiator";
        public static final String RTC_MODE="mode";

        public static final String IS_INITIATOR = "isInitiator";
        public static final String IS_AUDIO_ONLY = "isAudioOnly";
        public static final String IS_CONFERENCE = "isConference";
        public static final String HIDE_AUDIO_MODE_BUTTON = "hideAudioModeButton";
        public static final String HIDE_VIDEO_SWITCH_BUTTON = "hideVideoSwitchButton";
        public static final String HIDE_PAUSE_VIDEO_BUTTON = "hidePauseVideoButton";
        public static final String HIDE_AUDIO_MUTE_BUTTON = "hideAudioMuteButton";
        public static final String HIDE_END_CALL_BUTTON = "hideEndCallButton";
        public static final String IS_SINGLE_MODE = "isSingleMode";

    }

    /**
     * Names emitted through RCTDeviceEventEmitter by the view's command methods. Each value equals
     * its constant's name, so JS listens for the same string.
     */
    final public static class EventNames {
        public static final String EVENT_AUDIO_MODE_EARPIECE = "EVENT_AUDIO_MODE_EARPIECE";
        public static final String EVENT_AUDIO_MODE_SPEAKER = "EVENT_AUDIO_MODE_SPEAKER";
        public static final String EVENT_END_CALL_SESSION = "EVENT_END_CALL_SESSION";
        public static final String EVENT_MUTE_AUDIO = "EVENT_MUTE_AUDIO";
        public static final String EVENT_PAUSE_VIDEO = "EVENT_PAUSE_VIDEO";
        public static final String EVENT_SWITCH_CAMERA_SOURCE = "EVENT_SWITCH_CAMERA_SOURCE";
        public static final String EVENT_UNMUTE_AUDIO = "EVENT_UNMUTE_AUDIO";
        public static final String EVENT_UNPAUSE_VIDEO = "EVENT_UNPAUSE_VIDEO";
        public static final String EVENT_REMOUNT_COMPONENT = "EVENT_REMOUNT_COMPONENT";
        public static final String EVENT_UNMOUNT_COMPONENT = "EVENT_UNMOUNT_COMPONENT";
    }

    /**
     * RECEIVER_KEY_CALL_EVENT is the intent action the receiver filters on. KEY_CALL_EVENT names
     * the extra holding one of ReceiverValues. KEY_UID names the extra with the remote id for join
     * and leave events.
     */
    final public static class ReceiverKeys {
        public static final String RECEIVER_KEY_CALL_EVENT = "com.beldetro.wrtc.CALL_EVENT";
        public static final String KEY_CALL_EVENT = "CallEvent";
        public static final String KEY_UID = "UID";
    }

    /**
     * Matched by the receiver's switch case labels. Each maps to one BeldeTroRTCViewListener
     * callback, and any other value is ignored.
     */
    final public static class ReceiverValues {
        public static final String ON_CALL_ENDED = "onCallEnded";
        public static final String ON_USER_LEFT = "onUserLeft";
        public static final String ON_USER_JOINED = "onUserJoined";
        public static final String ON_CALL_ENDED_BUTTON_PRESSED = "onCallEndedButtonPressed";
    }
}

/*
 * Turns JavaScript call notifications into Android broadcasts. Each bridge method builds a fresh
 * intent carrying the event name (and, for join and leave, the participant id), then sends it
 * through the stored context. Receivers must match the action string and event names exactly; note
 * the end-button event is sent as onCallEndedButtonPressed.
 */
package com.beldetro.pro.rtc.core;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge module that JavaScript reaches under the name "BeldeTroRTC". Each call-event method
 * sends a broadcast with action com.beldetro.wrtc.CALL_EVENT and names the event in the
 * "CallEvent" extra.
 */
public class BeldeTroRTCModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BeldeTroRTCModule";

    /**
     * Holds the context passed to the constructor; every broadcast method sends through it.
     */
    public ReactContext reactContext;

    public BeldeTroRTCModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void log(String text) {
        // Logs at error level under its own tag, so script messages show apart from TAG output.
        Log.e("CCLOG", text);
    }

    @ReactMethod
    public void onCallEndButtonPressed() {
        Intent intent = new Intent();
        intent.putExtra("CallEvent", "onCallEndedButtonPressed");
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        reactContext.sendBroadcast(intent);
    }

    @ReactMethod
    public void onCallEnded() {
        Intent intent = new Intent();
        intent.putExtra("CallEvent", "onCallEnded");
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        reactContext.sendBroadcast(intent);
    }

    @ReactMethod
    public void onUserJoinned(String uid) {
        Log.e(TAG, "onUserJoinned called..." + uid);

        Intent intent = new Intent();
        intent.putExtra("CallEvent", "onUserJoined");
        // Receivers read the participant id from the UID extra; a null uid is still put and sent.
        intent.putExtra("UID", uid);
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        reactContext.sendBroadcast(intent);
    }

    @ReactMethod
    public void onUserLeft(String uid) {
        Log.e(TAG, "onUserLeft called..." + uid);

        Intent intent = new Intent();
        intent.putExtra("CallEvent", "onUserLeft");
        intent.putExtra("UID", uid);
        intent.setAction("com.beldetro.wrtc.CALL_EVENT");
        reactContext.sendBroadcast(intent);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this name, so changing it breaks every script call.
        return "BeldeTroRTC";
    }
}

/*
 * Tracks which audio outputs are available and routes call audio with AudioManager's speakerphone
 * and Bluetooth SCO switches. start registers a wired-headset receiver and a
 * BluetoothHeadsetMonitor, then offers EARPIECE (on telephony devices) and SPEAKER to the
 * AudioModeModule. Headset and Bluetooth changes add or remove HEADPHONES or BLUETOOTH and ask the
 * module to update the route, all on the module's audio thread. setMode enters or leaves
 * communication mode and holds or abandons audio focus, and regaining focus after a loss reapplies
 * the route. start must run before stop and before the callbacks, since they use the module and
 * monitor it sets.
 */
package com.beldetro.pro.rtc.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;

public class AudioDeviceHandlerLegacy implements
        AudioModeModule.AudioDeviceHandlerInterface,
        AudioManager.OnAudioFocusChangeListener,
        BluetoothHeadsetMonitor.Listener {
    private static final String TAG =  AudioDeviceHandlerLegacy.class.getSimpleName();

    /**
     * Set by any focus loss and cleared on gain or on setMode(0).
     */
    private boolean audioFocusLost = false;

    private BluetoothHeadsetMonitor bluetoothHeadsetMonitor;
    private BroadcastReceiver wiredHeadsetReceiver;
    private AudioModeModule module;
    private AudioManager audioManager;

    public AudioDeviceHandlerLegacy(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void start(AudioModeModule module) {
        Log.i(TAG, " as the audio device handler");
        this.module = module;
        Context context = module.getContext();

        // Listen for change of wired headset state.
        IntentFilter wiredHeadsetListener = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Kept in a field so stop unregisters the same instance. Since ACTION_HEADSET_PLUG is a
        // sticky broadcast, the last state is delivered on registration, which seeds HEADPHONES.
        context.registerReceiver(this.wiredHeadsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, " Wired headset added / removed");
                onHeadsetDeviceChange();
            }
        }, wiredHeadsetListener);

        // The monitor reports back through onBluetoothDeviceChange.
        this.bluetoothHeadsetMonitor = new BluetoothHeadsetMonitor(context, this);

        // EARPIECE is offered only with telephony, while SPEAKER is always offered.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            this.module.addDevice("EARPIECE");
        }

        this.module.addDevice("SPEAKER");
    }

    @Override
    public void stop() {
        this.bluetoothHeadsetMonitor.stop();
        this.bluetoothHeadsetMonitor = null;
        this.module.getContext().unregisterReceiver(this.wiredHeadsetReceiver);
        this.wiredHeadsetReceiver = null;
    }

    @Override
    public boolean setMode(int mode) {
        // Only 0 leaves call mode, and any other value enters communication mode. For example,
        // setMode(1) sets MODE_IN_COMMUNICATION, unmutes and requests focus.
        if (mode == 0) {
            this.audioFocusLost = false;
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
            // Abandoning focus, turning the speaker off and stopping SCO returns output to the
            // system default.
            this.audioManager.abandonAudioFocus(this);
            this.audioManager.setSpeakerphoneOn(false);
            this.setBluetoothAudioRoute(false);
            return true;
        } else {
            this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            this.audioManager.setMicrophoneMute(false);

            int focusRequestResult = this.audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);
            // Any result other than FAILED counts as success.
            if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Log.w(TAG, " Audio focus request failed");
                return false;
            }
            return true;
        }
    }

    @Override
    public void setAudioRoute(String audioRoute) {
        // Exact string match: "SPEAKER" turns only the speaker on, "BLUETOOTH" only SCO, and any
        // other name such as "EARPIECE" turns both off.
        this.audioManager.setSpeakerphoneOn(audioRoute.equals("SPEAKER"));
        this.setBluetoothAudioRoute(audioRoute.equals("BLUETOOTH"));
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Posted to the module's audio thread so focus state changes are ordered with device
        // updates.
        this.module.runInAudioThread(new Runnable() {
            @Override
            public void run() {
                switch (focusChange) {
                    // All three loss kinds, including duckable loss, are treated the same.
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.d(TAG, " Audio focus lost");
                        audioFocusLost = true;
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.d(TAG, " Audio focus gained");
                        // Reapplies the route only when a loss happened since the last gain or
                        // setMode(0).
                        if (audioFocusLost) {
                            module.updateAudioRoute();
                        }
                        audioFocusLost = false;
                        break;
                }
            }
        });
    }

    @Override
    public void onBluetoothDeviceChange(final boolean deviceAvailable) {
        this.module.runInAudioThread(new Runnable() {
            @Override
            public void run() {
                if (deviceAvailable) {
                    module.addDevice("BLUETOOTH");
                } else {
                    module.removeDevice("BLUETOOTH");
                }
                // Updates the route after every report, even when the device list did not change.
                module.updateAudioRoute();
            }
        });
    }

    private void onHeadsetDeviceChange() {
        this.module.runInAudioThread(new Runnable() {
            @Override
            public void run() {
                // Reads the live wired state rather than the intent, so repeated broadcasts give
                // the same result.
                if (audioManager.isWiredHeadsetOn()) {
                    module.addDevice("HEADPHONES");
                } else {
                    module.removeDevice("HEADPHONES");
                }
                module.updateAudioRoute();
            }
        });
    }

    private void setBluetoothAudioRoute(boolean bluetoothOn) {
        // SCO is started before being switched on and switched off before being stopped.
        if (bluetoothOn) {
            this.audioManager.startBluetoothSco();
            this.audioManager.setBluetoothScoOn(true);
        } else {
            this.audioManager.setBluetoothScoOn(false);
            this.audioManager.stopBluetoothSco();
        }
    }
}

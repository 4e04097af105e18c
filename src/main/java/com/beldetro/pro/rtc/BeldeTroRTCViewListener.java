/*
 * Callbacks the call view invokes when matching call-event broadcasts arrive.
 */
package com.beldetro.pro.rtc;

public interface BeldeTroRTCViewListener {

    void onCallEndButtonPressed();
    void onCallEnded();
    void onUserJoined(String remoteId);
    void onUserLeft(String remoteId);
}

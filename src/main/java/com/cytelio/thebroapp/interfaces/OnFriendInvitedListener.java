/*
 * Single no-argument callback for when a friend has been invited.
 */
package com.cytelio.thebroapp.interfaces;

public interface OnFriendInvitedListener {
    void onFriendInvited();
}

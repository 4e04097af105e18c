/*
 * Single callback asking the implementer to show the invite screen.
 */
package com.cytelio.thebroapp.listeners;

public interface InviteBrosCallback {

    void showInviteScreen();

}

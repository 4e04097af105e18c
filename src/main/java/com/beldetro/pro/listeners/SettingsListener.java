/*
 * Discards the stanza, because the settings IQ carries no values; subclasses react to the change
 * signal alone.
 */
package com.beldetro.pro.listeners;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public abstract class SettingsListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        onSettingsChanged();
    }

    public abstract void onSettingsChanged();
}

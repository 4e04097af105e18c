/*
 * Ignores the stanza's content and only signals the conflict; subclasses decide how to respond.
 */
package com.beldetro.pro.listeners;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public abstract class ConflicIQListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        onReourceConflict();
    }

    public abstract void onReourceConflict();
}

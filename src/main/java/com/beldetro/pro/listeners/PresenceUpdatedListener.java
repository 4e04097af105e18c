/*
 * The whole stanza, including its type and extensions, is serialized, so subclasses must parse the
 * XML themselves.
 */
package com.beldetro.pro.listeners;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Hands on the presence stanza as XML.
 */
public abstract class PresenceUpdatedListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        onPresenceUpdated(stanza.toXML().toString());
    }

    public abstract void onPresenceUpdated(String xml);
}

package com.beldetro.pro.listeners;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Hands on the message JSON carried in the body.
 */
public abstract class MessageDataListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        onMessageReceived(((Message) stanza).getBody());
    }

    public abstract void onMessageReceived(String json);
}

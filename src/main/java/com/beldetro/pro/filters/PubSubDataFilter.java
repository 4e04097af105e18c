package com.beldetro.pro.filters;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * A pubsub event notification (presence items published on the presence nodes).
 */
public class PubSubDataFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message && stanza.hasExtension("event", "http://jabber.org/protocol/pubsub#event");
    }
}

/*
 * isChatState is package-visible so other filters, such as MessageDataFilter, can exclude chat
 * states. It checks only whether the extension is present, by name and namespace.
 */
package com.beldetro.pro.filters;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * A message carrying chat state "composing" or "paused".
 */
public class ChatStatesFilter implements StanzaFilter {

    static final String NAMESPACE = "http://jabber.org/protocol/chatstates";

    static boolean isChatState(Stanza stanza) {
        return stanza.hasExtension("composing", NAMESPACE) || stanza.hasExtension("paused", NAMESPACE);
    }

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message && isChatState(stanza);
    }
}

/*
 * Matches on extension name and namespace only. A message that carries both receipts passes once,
 * and ReceiptsListener then handles it as read.
 */
package com.beldetro.pro.filters;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * A message carrying a delivered or read receipt.
 */
public class ReceiptsFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message
                && (stanza.hasExtension("delivered", "urn:xmpp:receipts") || stanza.hasExtension("read", "urn:xmpp:receipts"));
    }
}

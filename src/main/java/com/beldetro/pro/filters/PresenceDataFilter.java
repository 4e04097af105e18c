package com.beldetro.pro.filters;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Another user coming online or going offline (not the presence of a group room's occupant).
 */
public class PresenceDataFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Presence
                && (((Presence) stanza).getType() == Presence.Type.available || ((Presence) stanza).getType() == Presence.Type.unavailable)
                && !stanza.hasExtension("x", "http://jabber.org/protocol/muc#user");
    }
}

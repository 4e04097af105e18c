package com.beldetro.pro.filters;

import com.beldetro.pro.core.CarbonGroupJoinIQ;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

/**
 * The muc_join IQ: this user joined a group from another client.
 */
public class CarbonGroupJoinFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof CarbonGroupJoinIQ;
    }
}

/*
 * The checks are ordered so getError is dereferenced only after the null test. IQ errors with any
 * other condition are rejected, and so are non-IQ stanzas that carry a conflict error.
 */
package com.beldetro.pro.filters;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * An IQ error with condition "conflict": this client's resource is taken.
 */
public class ConflictIQFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof IQ && ((IQ) stanza).getType() == IQ.Type.error
                && stanza.getError() != null && stanza.getError().getCondition() == XMPPError.Condition.conflict;
    }
}

/*
 * Builds a Smack get IQ in the query child with namespace jabber:iq:presencereq, asking for the
 * presence of the given uids. The same type also carries the presence list that PresenceIQProvider
 * parses back.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.models.UserPresence;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class PresenceIQ extends IQ {

    private List<UserPresence> userPresences;
    private String uids;

    public PresenceIQ(String from, String uids) {
        super("query", "jabber:iq:presencereq");
        this.uids = uids;
        this.setFrom(from);
        this.setType(Type.get);
        // Every PresenceIQ gets this same fixed stanza id.
        this.setStanzaId("CC^PRESENCE");
    }


    /**
     * Writes action="presence" and then the uids between square brackets, so uids 1,2 give the
     * body [1,2].
     */
    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder intr) {
        intr.attribute("action", "presence");
        intr.rightAngleBracket();
        intr.append("[");
        intr.append(this.uids);
        intr.append("]");
        return intr;

    }

    public List<UserPresence> getUserPresences() {
        return userPresences;
    }

    public void setUserPresences(List<UserPresence> userPresences) {
        this.userPresences = userPresences;
    }


}

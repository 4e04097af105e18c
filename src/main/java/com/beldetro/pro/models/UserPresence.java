package com.beldetro.pro.models;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A contact's presence: the JID it came from, "online"/"offline", and when it was last active
 * (seconds).
 */
public class UserPresence {

    private String jid;
    private String status;
    private long lastActiveAt;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastActiveAt() {
        return lastActiveAt;
    }

    public void setLastActiveAt(long lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }

    /**
     * Reads a presence stanza: no type means available ("online"), type "unavailable" means
     * "offline". A lastActiveAt attribute is used when present, otherwise the time of receipt.
     */
    public static UserPresence fromXml(String xml) {
        UserPresence presence = new UserPresence();
        try {
            XmlPullParser parser = PacketParserUtils.getParserFor(xml);
            presence.jid = parser.getAttributeValue("", "from");
            presence.status = "unavailable".equals(parser.getAttributeValue("", "type")) ? "offline" : "online";
            String lastActiveAt = parser.getAttributeValue("", "lastActiveAt");
            presence.lastActiveAt = lastActiveAt != null ? Long.parseLong(lastActiveAt) : System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            presence.status = "offline";
        }
        return presence;
    }
}

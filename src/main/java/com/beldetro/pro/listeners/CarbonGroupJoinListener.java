package com.beldetro.pro.listeners;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.util.XmppStringUtils;

/**
 * The muc_join IQ comes from the room that was joined.
 */
public abstract class CarbonGroupJoinListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        onCarbonGroupJoined(XmppStringUtils.parseBareJid(stanza.getFrom()));
    }

    public abstract void onCarbonGroupJoined(String receiverJid);
}

package com.beldetro.pro.filters;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * A message whose body is the SDK's message JSON (it names a conversationId), not a chat state.
 */
public class MessageDataFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        if (!(stanza instanceof Message) || ChatStatesFilter.isChatState(stanza))
            return false;
        String body = ((Message) stanza).getBody();
        return body != null && body.trim().startsWith("{") && body.contains("\"conversationId\"");
    }
}

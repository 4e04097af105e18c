package com.beldetro.pro.listeners;

import com.beldetro.pro.extensions.UserExtensionElement;
import com.beldetro.pro.models.User;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;

/**
 * Typing started ("composing") or stopped ("paused"). id/type name the conversation the typing is
 * in: this user (type "user") or the group (type "group"); the body, if any, is JSON metadata.
 */
public abstract class ChatStatesMessageListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        Message message = (Message) stanza;
        UserExtensionElement userElement = message.getExtension("user", "com.beldetro.models:User");
        User user = userElement != null ? userElement.getUser() : null;
        boolean group = message.getType() == Message.Type.groupchat;
        String id = XmppStringUtils.unescapeLocalpart(XmppStringUtils.parseLocalpart(group ? message.getFrom() : message.getTo()));
        JSONObject metadata = null;
        try {
            if (message.getBody() != null)
                metadata = new JSONObject(message.getBody());
        } catch (JSONException ignored) {
            // a plain-text body carries no metadata
        }
        if (message.hasExtension("composing", "http://jabber.org/protocol/chatstates"))
            onTypingStarted(message.getFrom(), user, id, group ? "group" : "user", metadata);
        else
            onTypingStopped(message.getFrom(), user, id, group ? "group" : "user", metadata);
    }

    public abstract void onTypingStarted(String from, User user, String id, String type, JSONObject metadata);

    public abstract void onTypingStopped(String from, User user, String id, String type, JSONObject metadata);
}

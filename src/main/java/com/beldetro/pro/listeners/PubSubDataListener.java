/*
 * Reads the pubsub items event from a message and reports each published user payload as JSON
 * text. The provider must parse items into UserExtensionElement for the payload check to succeed.
 */
package com.beldetro.pro.listeners;

import com.beldetro.pro.extensions.UserExtensionElement;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.ItemsExtension;
import org.jivesoftware.smackx.pubsub.PayloadItem;

/**
 * Hands on the user JSON of each published item (a user element in com.beldetro.models:User).
 */
public abstract class PubSubDataListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        EventElement event = stanza.getExtension("event", "http://jabber.org/protocol/pubsub#event");
        // Other pubsub events, such as purge or delete, produce no callback. The filter guarantees
        // that the event element exists.
        if (!(event.getEvent() instanceof ItemsExtension))
            return;
        for (ExtensionElement item : ((ItemsExtension) event.getEvent()).getItems()) {
            // Items with no payload, or with a payload in another namespace, are skipped.
            if (item instanceof PayloadItem && ((PayloadItem<?>) item).getPayload() instanceof UserExtensionElement) {
                UserExtensionElement payload = (UserExtensionElement) ((PayloadItem<?>) item).getPayload();
                // Each matching item with a user produces its own call, so a stanza with three
                // such items can produce three callbacks.
                if (payload.getUser() != null)
                    onPubSubDataReceived(payload.getUser().toString());
            }
        }
    }

    public abstract void onPubSubDataReceived(String json);
}

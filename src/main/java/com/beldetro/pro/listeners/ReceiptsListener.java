/*
 * Turns one receipt message into a single callback. A read extension takes priority; otherwise the
 * delivered extension is used. The optional user element and the matching time element fill in the
 * sender and timestamp, and status is "read" or "delivered" to match the branch taken.
 */
package com.beldetro.pro.listeners;

import com.beldetro.pro.extensions.DeliveredAtExtensionElement;
import com.beldetro.pro.extensions.DeliveredExtensionElement;
import com.beldetro.pro.extensions.ReadAtExtensionElement;
import com.beldetro.pro.extensions.ReadExtensionElement;
import com.beldetro.pro.extensions.UserExtensionElement;
import com.beldetro.pro.models.User;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * A delivered or read receipt: the message's XMPP id, who sent the receipt, the receiver id and
 * type from the receipt, its time (seconds) and the status "delivered" or "read".
 */
public abstract class ReceiptsListener implements StanzaListener {

    @Override
    public void processPacket(Stanza stanza) {
        // The user element is optional; without it the callback gets a null user.
        UserExtensionElement userElement = stanza.getExtension("user", "com.beldetro.models:User");
        User user = userElement != null ? userElement.getUser() : null;
        ReadExtensionElement read = stanza.getExtension("read", "urn:xmpp:receipts");
        // Checked first, so a message carrying both receipts is reported only as read.
        if (read != null) {
            // When no readAt element is present, the current time is used, cut to whole seconds;
            // for example, 12345678 ms becomes 12345.
            ReadAtExtensionElement readAt = stanza.getExtension("readAt", "jabber:client");
            onMessageReceiptReceived(read.getMessageId(), stanza.getFrom(), user, read.getReceiverId(), read.getReceiverType(),
                    readAt != null ? readAt.getReadAt() : System.currentTimeMillis() / 1000, "read");
            return;
        }
        // Assumed present because ReceiptsFilter passes only messages with read or delivered, and
        // read was already handled above.
        DeliveredExtensionElement delivered = stanza.getExtension("delivered", "urn:xmpp:receipts");
        // When this is missing, the current time in seconds is used, as in the read branch.
        DeliveredAtExtensionElement deliveredAt = stanza.getExtension("deliveredAt", "jabber:client");
        onMessageReceiptReceived(delivered.getMessageId(), stanza.getFrom(), user, delivered.getReceiverId(), delivered.getType(),
                deliveredAt != null ? deliveredAt.getDeliveredAt() : System.currentTimeMillis() / 1000, "delivered");
    }

    public abstract void onMessageReceiptReceived(String messageId, String fromJid, User user, String id, String receiptsType, long timeStamp, String status);
}

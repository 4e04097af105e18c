package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Delivery receipt for message id, sent by receiverId (a uid or, for groups, the guid).
 */
public class DeliveredExtensionElement implements ExtensionElement {

    private String messageId;
    private String receiverId;
    private String type;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getElementName() {
        return "delivered";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).optAttribute("id", messageId).optAttribute("receiverId", receiverId)
                .optAttribute("type", type).closeEmptyElement();
    }
}

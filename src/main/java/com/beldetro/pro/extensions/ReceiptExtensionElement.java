package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * A receipt for message id, sent by receiverId (a uid or, for groups, the guid); the receiver type
 * goes out as attribute "type". Subclasses name the element.
 */
public abstract class ReceiptExtensionElement implements ExtensionElement {

    private String messageId;
    private String receiverId;
    protected String type;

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

package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Read receipt for message id, sent by receiverId; the receiver type goes out as attribute "type".
 */
public class ReadExtensionElement implements ExtensionElement {

    private String messageId;
    private String receiverId;
    private String receiverType;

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

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    @Override
    public String getElementName() {
        return "read";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).optAttribute("id", messageId).optAttribute("receiverId", receiverId)
                .optAttribute("type", receiverType).closeEmptyElement();
    }
}

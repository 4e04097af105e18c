package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * When a message was delivered, in seconds; a new element holds the current time.
 */
public class DeliveredAtExtensionElement implements ExtensionElement {

    private long deliveredAt = System.currentTimeMillis() / 1000;

    public long getDeliveredAt() {
        return deliveredAt;
    }

    public void setDeliveredAt(long deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    @Override
    public String getElementName() {
        return "deliveredAt";
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).attribute("time", String.valueOf(deliveredAt)).closeEmptyElement();
    }
}

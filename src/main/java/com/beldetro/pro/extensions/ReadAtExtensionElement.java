package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * When a message was read, in seconds; a new element holds the current time.
 */
public class ReadAtExtensionElement implements ExtensionElement {

    private long readAt = System.currentTimeMillis() / 1000;

    public long getReadAt() {
        return readAt;
    }

    public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

    @Override
    public String getElementName() {
        return "readAt";
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).attribute("time", String.valueOf(readAt)).closeEmptyElement();
    }
}

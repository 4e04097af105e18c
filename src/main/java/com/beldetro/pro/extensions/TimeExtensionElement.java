package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * When something happened to a message, in seconds, sent as attribute "time"; a new element holds
 * the current time. Subclasses name the element.
 */
public abstract class TimeExtensionElement implements ExtensionElement {

    protected long time = System.currentTimeMillis() / 1000;

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    @Override
    public CharSequence toXML() {
        return new XmlStringBuilder(this).attribute("time", String.valueOf(time)).closeEmptyElement();
    }
}

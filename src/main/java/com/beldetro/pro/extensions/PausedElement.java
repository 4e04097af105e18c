/*
 * A fixed, attribute-less element. The literal in toXML must keep the same name and namespace that
 * getElementName and getNamespace return.
 */
package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Chat state "paused" (XEP-0085).
 */
public class PausedElement implements ExtensionElement {

    @Override
    public String getElementName() {
        return "paused";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/chatstates";
    }

    @Override
    public CharSequence toXML() {
        return "<paused xmlns='http://jabber.org/protocol/chatstates'/>";
    }
}

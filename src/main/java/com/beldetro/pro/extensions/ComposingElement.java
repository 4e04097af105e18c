/*
 * An attribute-less element whose toXML is a literal string. That string must stay in step with
 * getElementName and getNamespace, which the filters match on.
 */
package com.beldetro.pro.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * Chat state "composing" (XEP-0085).
 */
public class ComposingElement implements ExtensionElement {

    @Override
    public String getElementName() {
        return "composing";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/chatstates";
    }

    @Override
    public CharSequence toXML() {
        return "<composing xmlns='http://jabber.org/protocol/chatstates'/>";
    }
}

/*
 * Builds a Smack IQ with a child element name and namespace chosen by the caller. The child
 * builder is returned unchanged, so no attributes or content are added.
 */
package com.beldetro.pro.core;

import org.jivesoftware.smack.packet.IQ;

public class SettingsIQ extends IQ {


    public SettingsIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    public IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder builder) {
        return  builder;
    }
}

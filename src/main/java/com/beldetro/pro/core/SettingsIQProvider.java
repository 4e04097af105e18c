package com.beldetro.pro.core;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The settings IQ only announces that the backend's settings changed; they are fetched again.
 */
public class SettingsIQProvider extends IQProvider<SettingsIQ> {

    @Override
    public SettingsIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            // skip the element's content
        }
        return new SettingsIQ("settings", "com.beldetro:settings");
    }
}

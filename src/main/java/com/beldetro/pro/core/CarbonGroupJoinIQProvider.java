package com.beldetro.pro.core;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The muc_join IQ carries nothing but its name: the room joined is the IQ's sender.
 */
public class CarbonGroupJoinIQProvider extends IQProvider<CarbonGroupJoinIQ> {

    @Override
    public CarbonGroupJoinIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
            // skip the element's content
        }
        return new CarbonGroupJoinIQ("muc_join", "beldetro.io.muc.join");
    }
}

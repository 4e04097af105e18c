/*
 * Reads a deliveredAt extension into a DeliveredAtExtensionElement. It takes the time attribute of
 * a deliveredAt START_TAG, matched ignoring case, as a long. The loop walks events until the
 * END_TAG back at initialDepth. If several deliveredAt tags carry valid times, the last one wins.
 */
package com.beldetro.pro.extensions;

import com.beldetro.pro.helpers.Logger;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeliveredAtExtensionProvider extends ExtensionElementProvider<DeliveredAtExtensionElement> {
    @Override
    public DeliveredAtExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        int event;
        String name;
        // Stays 0 when no deliveredAt tag is met.
        long deliveredAt =0;
        DeliveredAtExtensionElement deliveredAtExtensionElement = new DeliveredAtExtensionElement();
        try {

            event = parser.getEventType();
            while (true) {
                name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("deliveredAt")) {
                        // A missing or non-numeric time keeps 0.
                        try {
                            deliveredAt = Long.parseLong(parser.getAttributeValue(null, "time"));
                        } catch (NumberFormatException nfe) {
                            Logger.error("Invalid deliveredAt time : " + nfe.getMessage());
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // Ends on the tag that closes the element this provider was handed.
                    if (parser.getDepth() == initialDepth) {
                        break;
                    }
                }
                event = parser.next();
            }


        } catch (XmlPullParserException | IOException e) {
            Logger.error("Presence Data Processing Exception : " + e.getMessage());
            throw e;
        }

        deliveredAtExtensionElement.setDeliveredAt(deliveredAt);
        return deliveredAtExtensionElement;
    }
}

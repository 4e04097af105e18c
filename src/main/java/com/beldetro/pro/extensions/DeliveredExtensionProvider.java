/*
 * Reads a delivered extension into a DeliveredExtensionElement. It copies the id, receiverId and
 * type attributes from a delivered START_TAG, matched ignoring case. Events are walked until the
 * END_TAG back at initialDepth. A later delivered tag overwrites all three values.
 */
package com.beldetro.pro.extensions;

import com.beldetro.pro.helpers.Logger;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeliveredExtensionProvider extends ExtensionElementProvider<DeliveredExtensionElement> {
    @Override
    public DeliveredExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        int event;
        String name;
        // These stay null when no delivered tag is met.
        String messageId=null;
        String receiverId=null;
        String type=null;
        DeliveredExtensionElement deliveredExtensionElement = new DeliveredExtensionElement();
        try {
            event = parser.getEventType();
            while (true) {
                name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("delivered")) {
                        // getAttributeValue returns null for an absent attribute, so a missing
                        // attribute leaves its field null.
                        messageId = parser.getAttributeValue(null, "id");
                        receiverId = parser.getAttributeValue(null, "receiverId");
                        type = parser.getAttributeValue(null, "type");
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


        deliveredExtensionElement.setMessageId(messageId);
        deliveredExtensionElement.setReceiverId(receiverId);
        deliveredExtensionElement.setType(type);

        return deliveredExtensionElement;
    }
}

/*
 * Reads a read extension into a ReadExtensionElement. It copies the id, receiverId and type
 * attributes from a read START_TAG, matched ignoring case. Events are walked until the END_TAG
 * back at initialDepth. A later read tag overwrites all three values.
 */
package com.beldetro.pro.extensions;

import com.beldetro.pro.helpers.Logger;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadExtensionProvider  extends ExtensionElementProvider<ReadExtensionElement> {

    @Override
    public ReadExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        int event;
        String name;
        // These stay null when no read tag is met. Absent attributes also read as null.
        String messageId=null;
        String receiverId=null;
        String type=null;
        ReadExtensionElement readExtensionElement = new ReadExtensionElement();
        try {

            event = parser.getEventType();
            while (true) {
                name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("read")) {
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


        readExtensionElement.setMessageId(messageId);
        readExtensionElement.setReceiverId(receiverId);
        // The type attribute is stored through setReceiverType.
        readExtensionElement.setReceiverType(type);

        return readExtensionElement;
    }
}

/*
 * Reads a readAt extension into a ReadAtExtensionElement. It takes the time attribute of a readAt
 * START_TAG, matched ignoring case, as a long. Events are walked until the END_TAG back at
 * initialDepth. If several readAt tags carry valid times, the last one wins.
 */
package com.beldetro.pro.extensions;

import com.beldetro.pro.helpers.Logger;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadAtExtensionProvider extends ExtensionElementProvider<ReadAtExtensionElement> {
    private static final String TAG = "ReadAtExtensionProvider";
    public ReadAtExtensionProvider() {
        super();
    }

    @Override
    public ReadAtExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        int event;
        String name;
        // Stays 0 when no readAt tag is met.
        long readAt=0;
        ReadAtExtensionElement readAtExtensionElement = new ReadAtExtensionElement();
        try {

            event = parser.getEventType();
            while (true) {
                name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    // Logs the name of every start tag met, not only readAt.
                    Logger.error(TAG,name);
                    if (name.equalsIgnoreCase("readAt")) {
                        // A readAt without time, or with a non-numeric time, keeps 0.
                        if(parser.getAttributeValue(null, "time")!=null){
                            try {
                                readAt = Long.parseLong(parser.getAttributeValue(null, "time"));
                            } catch (NumberFormatException nfe) {
                                Logger.error(TAG, "Invalid readAt time : " + nfe.getMessage());
                            }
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

        readAtExtensionElement.setReadAt(readAt);
        return readAtExtensionElement;
    }

}

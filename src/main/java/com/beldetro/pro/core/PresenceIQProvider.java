/*
 * Turns a presence reply into a PresenceIQ. It walks pull-parser events from the current one until
 * the END_TAG back at initialDepth. Each presence START_TAG, matched ignoring case, becomes a
 * UserPresence built from its from, lastActiveAt and status attributes.
 */
package com.beldetro.pro.core;

import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.models.UserPresence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PresenceIQProvider extends IQProvider<PresenceIQ> {

    private static final String TAG = "PresenceIQProvider";

    public PresenceIQProvider() {
        super();
    }

    @Override
    public PresenceIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        List<UserPresence> userPresences = new ArrayList<>();
        try {
            int event;
            String name;
            event = parser.getEventType();

            while (true) {
                name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("presence")) {
                        //parse the presence attributes
                        String jid = parser.getAttributeValue(null, "from");
                        UserPresence presence = new UserPresence();
                        presence.setJid(jid);
                        // A missing or non-numeric lastActiveAt throws NumberFormatException. The
                        // catch below does not handle that exception, so it leaves parse.
                        presence.setLastActiveAt(Long.parseLong(parser.getAttributeValue(null, "lastActiveAt")));
                        presence.setStatus(parser.getAttributeValue(null, "status"));
                        userPresences.add(presence);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // Stopping at initialDepth ends on the tag that closes the element this
                    // provider was handed.
                    if (parser.getDepth() == initialDepth) {
                        break;
                    }
                }
                event = parser.next();
            }


        } catch (XmlPullParserException | IOException e) {
            Logger.error("Presence Data Processing Exception : " + e.getMessage());
        }


        // The reply IQ is built with a null from and null uids, only to carry the parsed list.
        final PresenceIQ presenceIQ = new PresenceIQ(null, null);
        presenceIQ.setUserPresences(userPresences);
        return presenceIQ;
    }

}

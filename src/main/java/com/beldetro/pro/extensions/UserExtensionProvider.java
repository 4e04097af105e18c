/*
 * Reads a user extension whose text body is JSON into a UserExtensionElement. Events are walked
 * until the END_TAG back at initialDepth. The body is parsed with User.fromJson when a user end
 * tag, matched ignoring case, is met. With no user end tag, the element holds a null user.
 */
package com.beldetro.pro.extensions;

import com.beldetro.pro.helpers.Logger;
import com.beldetro.pro.models.User;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserExtensionProvider extends ExtensionElementProvider<UserExtensionElement> {

    private static final String TAG = "UserExtensionProvider";

    @Override
    public UserExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        int event;
        String name;
        User mUser = null;
        String userText = null;

        try {

            event = parser.getEventType();
            while (true) {
                name = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    Logger.error(TAG,"START_TAG "+name);
                } else if (event == XmlPullParser.TEXT) {
                    // Each TEXT event overwrites the last, so only the text right before the user
                    // end tag is parsed.
                    userText = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    // This check runs before the depth check, so a user tag that is itself the
                    // closing tag is still parsed before the loop stops.
                    if (name.equalsIgnoreCase("user")) {
                        mUser = User.fromJson(userText);
                    }

                    if (parser.getDepth() == initialDepth) {
                        break;
                    }
                }
                event = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            Logger.error("User Data Processing Exception : " + e.getMessage());
            throw e;
        }

        UserExtensionElement userExtensionElement = new UserExtensionElement();
        userExtensionElement.setUser(mUser);
        return userExtensionElement;


    }
}

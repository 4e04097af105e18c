/*
 * Carries a User object in both directions, and toXML writes the user's toString text as escaped
 * element content.
 */
package com.beldetro.pro.extensions;

import com.beldetro.pro.models.User;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The sending user, as JSON text, attached to typing and receipt stanzas.
 */
public class UserExtensionElement implements ExtensionElement {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String getElementName() {
        return "user";
    }

    @Override
    public String getNamespace() {
        return "com.beldetro.models:User";
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // Without a user the element is written empty, as user with only its namespace.
        if (user == null)
            return xml.closeEmptyElement();
        return xml.rightAngleBracket().escape(user.toString()).closeElement(this);
    }
}

/*
 * Social callbacks: a chooser or dialog for a social type and value, an edit finished by id, and
 * opening a username.
 */
package com.cytelio.thebroapp.listeners;

import com.cytelio.thebroapp.util.SocialsEnum;

public interface SocialFacadeListener {
    void startChooser(SocialsEnum type, String value);
    void onEditFinished(int id, String value);
    void startDialog(SocialsEnum type, String value);
    void startSocial(String username);
}

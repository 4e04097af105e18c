/*
 * One no-argument callback for each of five selectable channels.
 */
package com.cytelio.thebroapp.listeners;

public interface SocialListener {
    void onFacebookSelected();
    void onMessageSelected();
    void onEmailSelected();
    void onWhatsappSelected();
    void onTwitterSelected();
}

/*
 * Lets callers hide the on-screen keyboard without touching Android input classes.
 */
package com.cytelio.thebroapp.hardware;

public interface Keyboard {

    void hide();

}

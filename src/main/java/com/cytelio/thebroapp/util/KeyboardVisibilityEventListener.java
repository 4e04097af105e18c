/*
 * Single-method callback that receives a visibility flag when it changes.
 */
package com.cytelio.thebroapp.util;

public interface KeyboardVisibilityEventListener {

    void onVisibilityChanged(boolean visible);
}

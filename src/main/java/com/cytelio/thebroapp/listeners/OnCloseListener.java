/*
 * Single no-argument callback for a close event.
 */
package com.cytelio.thebroapp.listeners;

public interface OnCloseListener {
    void onClose();
}

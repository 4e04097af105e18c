/*
 * Shows or hides a loader according to the given flag.
 */
package com.cytelio.thebroapp.interfaces;

public interface BroLoaderHandleListener {

    void toggleLoaderVisibility(boolean shouldBeVisible);
}

/*
 * Single callback that moves the main screen to the given page index.
 */
package com.cytelio.thebroapp.listeners;

public interface MainScreenPageCallback {
    void setCurrentPage(int page);
}

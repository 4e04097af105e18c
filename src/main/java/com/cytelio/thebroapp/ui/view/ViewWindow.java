/*
 * Declares the action bar, view lookup and title calls a host window must offer.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public interface ViewWindow {
    void setSupportActionBar(Toolbar toolbar);

    <T extends View> T findViewById(int id);

    void setTitle(String title);
}

/*
 * Handles the two match dialog choices; hitting him up needs a non-null Facebook id.
 */
package com.cytelio.thebroapp.interfaces;

import androidx.annotation.NonNull;

public interface MatchBroDialogListener {

    void onHitHimUpClicked(@NonNull String facebookId);

    void onKeepSwipingClicked();

}

/*
 * Reports whether the free premium offer was accepted or declined.
 */
package com.cytelio.thebroapp.interfaces;

public interface FreePremiumListener {
    void onFreePremiumAccepted();

    void onFreePremiumDeclined();
}

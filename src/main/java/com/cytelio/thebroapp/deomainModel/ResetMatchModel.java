/*
 * Gson fills the flag from the JSON key resetBadge, and when the key is absent isBadgeReset
 * returns false.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

public class ResetMatchModel {

    private static final String RESET_BADGE = "resetBadge";
    @SerializedName(RESET_BADGE)
    private boolean resetBadge;

    public boolean isBadgeReset() {
        return resetBadge;
    }
}

/*
 * Holds one flag that Gson reads from the isBump key; it stays false when the key is absent.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

public class FistBumpModel {

    @SerializedName(IS_BUMP)
    private boolean isBump;

    public boolean isBump() {
        return isBump;
    }

    private static final String IS_BUMP = "isBump";
}

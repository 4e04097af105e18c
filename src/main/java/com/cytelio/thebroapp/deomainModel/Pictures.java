package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

/**
 * A user's "pictures" object; only the small picture's URL is read.
 */
public class Pictures {

    @SerializedName("small")
    private String small;

    public String getSmall() {
        return small;
    }
}

package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

/**
 * The number of bros near the user ("gettotalcountuser").
 */
public class CountModel {

    @SerializedName("total_count")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}

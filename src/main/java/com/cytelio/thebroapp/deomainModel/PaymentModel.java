/*
 * Read-only view of a payment record that Gson fills from JSON; with no setters, its values change
 * only through deserialization.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

public class PaymentModel {

    @SerializedName("id")
    private long id;

    @SerializedName("user_id")
    private long userId;

    /**
     * Status and store type are kept as raw int codes; a missing key leaves them, like the other
     * fields, at 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("duration")
    private long duration;

    @SerializedName("store_type")
    private int storeType;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public long getDuration() {
        return duration;
    }

    public int getStoreType() {
        return storeType;
    }
}

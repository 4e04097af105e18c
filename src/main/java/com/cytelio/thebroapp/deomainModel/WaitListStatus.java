/*
 * Gson fills these fields from a JSON object with the keys friends, ads, status, reason,
 * reason_text, id and user_id, using the empty constructor. Callers only read them through the
 * getters, since no setters exist.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

/*
This class holds information about user's status in a waitlist
 */
public class WaitListStatus {
    @SerializedName("friends")
    private String friends;

    @SerializedName("ads")
    private String ads;

    /**
     * Stays 0 when the JSON has no "status" key, because Gson leaves an unset primitive at its
     * default.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("reason")
    private String reason;

    @SerializedName("reason_text")
    private String reasonText;

    @SerializedName("id")
    private String id;

    @SerializedName("user_id")
    private String userId;

    public WaitListStatus() {
    }

    public String getUserId() {
        return userId;
    }

    public String getAds() {
        return ads;
    }

    public String getFriends() {
        return friends;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getId() {
        return id;
    }

    public String getReasonText() {
        return reasonText;
    }
}

package com.cytelio.thebroapp.deomainModel.facebook;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One size of a Facebook photo (an item of the Graph "images" list). Ordered by width, smallest
 * first.
 */
public class FacebookSinglePhoto implements Comparable<FacebookSinglePhoto> {

    @SerializedName("source")
    private String source;
    @SerializedName("width")
    private int width;

    public String getSource() {
        return source;
    }

    @Override
    public int compareTo(@NonNull FacebookSinglePhoto other) {
        return Integer.compare(width, other.width);
    }
}

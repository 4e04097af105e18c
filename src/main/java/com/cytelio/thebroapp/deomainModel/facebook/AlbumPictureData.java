package com.cytelio.thebroapp.deomainModel.facebook;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" of an album picture: the cover's URL.
 */
public class AlbumPictureData {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

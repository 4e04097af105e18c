/*
 * Gson wrapper that maps the JSON "data" key onto one AlbumPictureData, read and replaced through
 * its accessors.
 */
package com.cytelio.thebroapp.deomainModel.facebook;

import com.google.gson.annotations.SerializedName;

public class AlbumPicture {
    @SerializedName("data")
    private AlbumPictureData data;


    public AlbumPictureData getData() {
        return data;
    }

    public void setData(AlbumPictureData data) {
        this.data = data;
    }
}

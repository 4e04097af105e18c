/*
 * Gson-mapped Facebook album: all four fields come from the Graph response, and the setters let
 * name, picture and count change afterwards while id stays as parsed.
 */
package com.cytelio.thebroapp.deomainModel.facebook;

import com.google.gson.annotations.SerializedName;

/**
 * A Facebook album as the Graph "/me/albums" fields id, name, picture and count give it.
 */
public class AlbumModel {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("picture")
    private AlbumPicture picture;
    /**
     * The album's photo count; it stays 0 when the field is missing from the JSON.
     */
    @SerializedName("count")
    private int count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AlbumPicture getPicture() {
        return picture;
    }

    public void setPicture(AlbumPicture picture) {
        this.picture = picture;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

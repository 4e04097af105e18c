/*
 * Holds one photo id and its Gson-parsed list of image sizes, with helpers that pick the first and
 * last entry by FacebookSinglePhoto's ordering.
 */
package com.cytelio.thebroapp.deomainModel.facebook;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookMultiPhoto {
    @SerializedName("id")
    private String id;
    @SerializedName("images")
    private List<FacebookSinglePhoto> images = new ArrayList<FacebookSinglePhoto>();

    public List<FacebookSinglePhoto> getImages() {
        return images;
    }

    public void setImages(List<FacebookSinglePhoto> images) {
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sorts the shared list in place, so later getImages and getMaxPhoto calls see the sorted
     * order. An empty list throws IndexOutOfBoundsException.
     */
    public FacebookSinglePhoto getMinPhoto(){
        Collections.sort(images);
        return images.get(0);
    }

    /**
     * Does not sort: the last element is the largest only once the list is ordered, for example
     * after getMinPhoto has run.
     */
    public FacebookSinglePhoto getMaxPhoto(){
        return images.get(images.size() - 1);
    }
}

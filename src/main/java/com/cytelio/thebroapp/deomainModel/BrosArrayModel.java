/*
 * Wraps a list of Bro items and a count, as Gson reads them from the items and count keys.
 */
package com.cytelio.thebroapp.deomainModel;

import com.cytelio.thebroapp.dataModel.Bro;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrosArrayModel {

    /**
     * Stays null when the JSON has no items key; nothing in this class ties count to the size of
     * this list.
     */
    @SerializedName(ITEMS)
    private List<Bro> items;
    @SerializedName(COUNT)
    private int count;

    public List<Bro> getItems() {
        return items;
    }

    public void setItems(List<Bro> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static final String ITEMS = "items";
    public static final String COUNT = "count";
}

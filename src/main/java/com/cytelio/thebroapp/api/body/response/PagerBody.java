/*
 * One page of a paged list, made of the "items" array and a "count" number. FeedBody uses it for
 * Bro items and UsersBody for User items. The count is a separate field, so nothing here ties it
 * to the size of items.
 */
package com.cytelio.thebroapp.api.body.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagerBody<T> {
    @SerializedName("items")
    private final List<T> mItems;

    @SerializedName("count")
    private final int mCount;

    public PagerBody(List<T> items, int count) {
        mItems = items;
        mCount = count;
    }

    public List<T> getItems() {
        return mItems;
    }

    public int getCount() {
        return mCount;
    }
}

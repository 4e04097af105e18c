/*
 * Abstract list-view adapter that holds the caller's list and a row layout id, and answers count,
 * item and id queries with bounds checks: a null list counts as empty and an out-of-range index
 * gives null. Subclasses supply getView and build their rows through createLayout, which inflates
 * the layout with an inflater created lazily and then cached.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base Adapter
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Object mLock = new Object();

    private final Context context;

    private final int layoutId;

    private List<T> list;

    private LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        super();
        this.context = context;
        this.layoutId = layoutId;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public T getItem(int i) {
        if (list == null || i < 0 || i >= getCount()) {
            return null;
        } else {
            return list.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an item's id changes when it moves in the list.
        return i;
    }

    public Context getContext() {
        return context;
    }

    public View createLayout(ViewGroup parent) {
        // Passing false applies the parent's layout params without attaching the row, since the
        // list view attaches it itself.
        return getInflater().inflate(layoutId, parent, false);
    }


    public LayoutInflater getInflater() {
        // Created on first use and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }
}

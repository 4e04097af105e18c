/*
 * A LinearLayout that creates one child view for each adapter item instead of scrolling a recycled
 * list. Setting an adapter attaches an Observer, which rebuilds all the children whenever the
 * adapter reports a change and hands the previous children back to the adapter, in order, as
 * convertViews. Each child built this way gets a click handler that goes through performItemClick
 * to the optional item listener. An optional empty view is shown in place of the items when the
 * adapter reports zero items.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        /**
         * The given item was clicked
         */
        public void onItemClick(@NonNull final LinearListView parent, @Nullable final View v, final int position);
    }

    private BaseAdapter adapter;
    private View emptyView;
    /**
     * Applied to every child that is added, including the empty view; a change takes effect only
     * at the next rebuild.
     */
    private LayoutParams childrenLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    @Nullable private OnItemClickListener onItemClickListener;

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }

    private final Observer observer = new Observer(this);
    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter is detached first so that it no longer triggers rebuilds, and the direct
        // onChanged call builds the children at once instead of waiting for a data change.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Takes effect at the next rebuild, where it is added as the only child when the adapter is
     * empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setChildLayoutParams(LayoutParams params) {
        this.childrenLayoutParams = params;
    }

    public void setOnItemClickListener(@Nullable final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Nullable
    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Returns true only when a listener is set; the click sound and accessibility event are sent
     * only in that case, and the event only for a non-null view.
     */
    public boolean performItemClick(@Nullable final View view, final int position) {
        if (null != onItemClickListener) {
            playSoundEffect(SoundEffectConstants.CLICK);
            onItemClickListener.onItemClick(this, view, position);
            if (null != view) {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            return true;
        }
        return false;
    }

    private class Observer extends DataSetObserver {

        final LinearListView context;

        public Observer(LinearListView context) {
            this.context = context;
        }

        @Override
        public void onChanged() {
            // The current children are collected before removeAllViews so they can be offered back
            // to the adapter for reuse in the same order.
            List<View> usedViews = new ArrayList<>(context.getChildCount());
            for (int i = 0; i < context.getChildCount(); i++) {
                usedViews.add(context.getChildAt(i));
            }
            Iterator<View> iterator = usedViews.iterator();
            context.removeAllViews();
            final int count = context.adapter.getCount();
            if (count == 0) {
                if (emptyView != null) context.addView(emptyView, childrenLayoutParams);
            } else {
                for (int i = 0; i < count; i++) {
                    View view = iterator.hasNext() ? iterator.next() : null;
                    // The empty view is never passed to the adapter for reuse; null makes the
                    // adapter create a fresh item view instead.
                    if (view == emptyView) view = null;
                    view = context.adapter.getView(i, view, context);
                    context.addView(view, i, childrenLayoutParams);
                    // Each child's click handler captures its own index, and it is replaced on
                    // every rebuild, so positions stay current after the data changes.
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(final View v) {
                            performItemClick(v, position);
                        }
                    });
                }
            }
            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            // Clears every child, including the empty view, until the next onChanged rebuilds
            // them.
            context.removeAllViews();
            super.onInvalidated();
        }
    }

}

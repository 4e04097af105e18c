package com.cytelio.thebroapp.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smart scroll listener for RecyclerView based on item position.
 * It calculate current visible item and {onLoadMore} callback will be
 * called when visible item position falling below to (number of items under {FIRST_ITEM_POSITION_OFFSET} value.
 */

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mFirstVisibleItem;

    /**
     * Starts in the loading state, so onLoadMore never fires until the owner calls
     * setLoading(false).
     */
    private boolean mLoading = true;
    private boolean mEnabled = true;

    private LinearLayoutManager mLinearLayoutManager;

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLinearLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Does nothing until a LinearLayoutManager has been set.
        if (!mEnabled || mLinearLayoutManager == null) return;

        mTotalItemCount = mLinearLayoutManager.getItemCount();
        mVisibleItemCount = mLinearLayoutManager.getChildCount();
        mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (!mLoading) {
            // Example: 40 items, 10 on screen and first visible 25 gives 30 <= 30, so the load
            // triggers. At first visible 24 it doesn't (30 <= 29 is false).
            if ((mTotalItemCount - mVisibleItemCount)
                    <= (mFirstVisibleItem + FIRST_ITEM_POSITION_OFFSET)) {
                onLoadMore();
                // Stays in the loading state so further scrolling doesn't repeat the request. The
                // owner must call setLoading(false) once the new page is in.
                mLoading = true;
            }
        }
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public abstract void onLoadMore();

    private static final int FIRST_ITEM_POSITION_OFFSET = 5;
}

/*
 * Connects the fragment's annotated view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor lets the base binding run first, then looks up the
 * five required views; the three typed lookups also check the view class. A missing view fails at
 * that point, with the field name in the message. unbind nulls these fields and then lets the base
 * class clear its own.
 */
package com.cytelio.thebroapp.ui.fragment.inbox;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.BaseFragment_ViewBinding;

public class AllMessagesBeldeTroFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private AllMessagesBeldeTroFragment target;

    @UiThread
    public AllMessagesBeldeTroFragment_ViewBinding(AllMessagesBeldeTroFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mSwipeContainerFeed = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_feed, "field 'mSwipeContainerFeed'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeContainerPlaceholders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_feed_placeholders, "field 'mSwipeContainerPlaceholders'", SwipeRefreshLayout.class);
        target.mViewEmptyConversations = Utils.findRequiredView(source, R.id.ll_empty_conversations, "field 'mViewEmptyConversations'");
        target.mViewEmptySearchResults = Utils.findRequiredView(source, R.id.ll_empty_search_result, "field 'mViewEmptySearchResults'");
    }

    @Override
    public void unbind() {
        AllMessagesBeldeTroFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeContainerFeed = null;
        target.mRecyclerView = null;
        target.mSwipeContainerPlaceholders = null;
        target.mViewEmptyConversations = null;
        target.mViewEmptySearchResults = null;

        // Base bindings are cleared last, after this class's fields.
        super.unbind();
    }
}

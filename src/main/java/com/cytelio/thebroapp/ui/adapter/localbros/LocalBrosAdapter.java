/*
 * Wraps a BrosAdapter to show its bros in a grid, plus one trailing footer row once every bro has
 * been loaded. Positions, ids and bind calls for bros pass straight to the inner adapter, and its
 * change notifications are relayed unchanged, because bros sit at the same positions in both
 * adapters. The footer exists only while the inner count equals mTotalCount and spans a whole grid
 * row. Its button and texts depend on type and on the premium flag set by updateFooter.
 */
package com.cytelio.thebroapp.ui.adapter.localbros;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.presenter.LocalBrosType;
import com.cytelio.thebroapp.ui.adapter.BrosAdapter;
import com.cytelio.thebroapp.ui.view.SimpleViewHolder;

import java.util.List;

/**
 * Wrapper adapter that appends a footer view after the bros list.
 */
public class LocalBrosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final BrosAdapter mBrosAdapter;
    final LayoutInflater mLayoutInflater;
    FooterClickListener mFooterClickListener;
    /**
     * Total number of bros supplied by the caller with each page, compared with the loaded count
     * to decide whether the footer exists.
     */
    int mTotalCount;
    private boolean mIsUserPremium;
    @NonNull
    final LocalBrosType type;

    public LocalBrosAdapter(@NonNull Context context, @NonNull final GridLayoutManager layoutManager, @NonNull BrosAdapter.PaginationCallback paginationCallback, @NonNull LocalBrosType type) {
        this.type = type;
        // Stable ids come from the inner adapter's ids, with a fixed id for the footer in
        // getItemId.
        setHasStableIds(true);
        mBrosAdapter = new BrosAdapter(context, paginationCallback);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer takes every span so it sits alone on its row; with 3 columns its span
                // size is 3 and each bro's is 1.
                return isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        // Relaying at the same positions works because the footer can only follow the last bro.
        mBrosAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /**
     * One listener serves both bro clicks in the inner adapter and the footer button, which
     * FooterHolder reads at click time.
     */
    public void setOnItemClickListener(FooterClickListener listener) {
        BrosAdapter adapter = mBrosAdapter;
        mFooterClickListener = listener;
        adapter.setOnItemClickListener(mFooterClickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the footer from getItemViewType; any other type is delegated to the inner
        // adapter as type 0.
        return viewType == 1 ? new FooterHolder(this, mLayoutInflater.inflate(R.layout.item_feed_footer, parent, false)) : mBrosAdapter.onCreateViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bro positions match the inner adapter's indexes, so position passes through unchanged.
        if (isFeedItem(position) && holder instanceof SimpleViewHolder) {
            mBrosAdapter.onBindViewHolder((SimpleViewHolder) holder, position);
        } else if (isFooter(position) && holder instanceof FooterHolder) {
            FooterHolder footerHolder = ((FooterHolder) holder);
            // The button hides for premium users or when there are no bros; a non-premium user
            // with 40 of 40 loaded sees it, but with a total of 0 it is gone.
            boolean shouldSubscripe = mIsUserPremium || mTotalCount == 0;
            footerHolder.button.setVisibility(shouldSubscripe ? View.GONE : View.VISIBLE);
            switch (type) {
                case LOCAL_BROS:
                    footerHolder.button.setText("SEE MORE BROS");
                    footerHolder.button.setBackgroundColor(ContextCompat.getColor(footerHolder.button.getContext(), R.color.red_light));
                    break;
                case GLOBAL_BROS:
                    footerHolder.button.setText("VIEW LOCAL BROS");
                    footerHolder.title.setText("Want to see Bros nearby?");
                    footerHolder.subtitle.setText("");
                    footerHolder.subtitle.setVisibility(View.GONE);
                    footerHolder.button.setBackgroundColor(ContextCompat.getColor(footerHolder.button.getContext(), R.color.colorPrimary));
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? 1 : 0;
    }

    /**
     * mTotalCount is set before the inner update, so any notification that update triggers already
     * sees the new total for the footer check.
     */
    public void setItems(@NonNull List<Bro> items, int totalCount) {
        mTotalCount = totalCount;
        mBrosAdapter.setItems(items);
    }

    public void addItems(@NonNull List<Bro> items, int totalCount) {
        mTotalCount = totalCount;
        mBrosAdapter.addItems(items);
        // The footer comes or goes with a page (or a new total), which the inner insert does not say.
        notifyDataSetChanged();
    }

    public void updateFooter(boolean isUserPremium) {
        mIsUserPremium = isUserPremium;
        // Refreshes only the last position, which is the footer whenever one exists; with 40 of 40
        // loaded there are 41 items and position 40 is refreshed.
        notifyItemRangeChanged(getItemCount() - 1, 1);
    }

    private boolean isFeedItem(int position) {
        return !isFooter(position);
    }

    // The footer is shown only once all bros have been loaded
    private boolean isFooter(int position) {
        // With 20 of 50 loaded there is no footer; with 50 of 50 it sits at position 50.
        return position == mBrosAdapter.getItemCount() && mBrosAdapter.getItemCount() == mTotalCount;
    }

    @Override
    public long getItemId(int position) {
        // Integer.MIN_VALUE gives the footer a fixed id.
        return isFooter(position) ? Integer.MIN_VALUE : mBrosAdapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // With an empty list and a total of 0 the count is 1, which is the footer alone.
        return mBrosAdapter.getItemCount() + ((mBrosAdapter.getItemCount() == mTotalCount) ? 1 : 0);
    }

}

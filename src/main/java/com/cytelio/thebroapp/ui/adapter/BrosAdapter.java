/*
 * Shows a paged list of user profiles in a RecyclerView from its own list, mItems. setItems
 * replaces that list and addItems appends a page. Binding fills each row's name, info line and
 * avatar, and asks the pagination callback for more once the middle row is bound. Taps on a row or
 * on its delete icon are resolved to the current item when clicked and sent to the
 * OnItemClickListener. The delete icon shows only in delete mode.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.dataModel.Bro;
import com.cytelio.thebroapp.ui.view.SimpleViewHolder;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.util.ArrayList;
import java.util.List;

public class BrosAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

    @NonNull
    private final List<Bro> mItems = new ArrayList<>();

    /**
     * Read as a pixel size from resources and handed to every row holder.
     */
    private final float mTouchSlop;
    private final PaginationCallback mPagingListener;
    private final LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener;
    private boolean mIsDeleteEnabled;

    public BrosAdapter(@NonNull Context context, PaginationCallback pagingListener) {
        this(context, null, pagingListener);
    }

    public BrosAdapter(@NonNull Context context, OnItemClickListener itemClickListener,
                       PaginationCallback pagingListener) {
        mTouchSlop = context.getResources().getDimensionPixelSize(R.dimen.touch_slop);
        mLayoutInflater = LayoutInflater.from(context);
        mPagingListener = pagingListener;
        mOnItemClickListener = itemClickListener;
        setHasStableIds(true);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(mLayoutInflater.inflate(R.layout.item_feed_profile, parent, false), mTouchSlop);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final Bro user = mItems.get(position);

        int age = ProfileUtils.getAgeFromBirthday(user.getBirthday());
        final String start = user.getAccessed();

        holder.mTextViewUserName.setText(ProfileUtils.getBroIconsSpan(holder.itemView.getContext(), user.getUsername(), user));
        final String distance = ProfileUtils.parseDistance(holder.itemView.getContext(), App.getSPManager().isMetric(), user.getDistance());
        holder.mTextViewUserInfo.setText(ProfileUtils.formatUserInfo(age, distance, start));

        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            holder.mImageView.setImageUrl(user.getAvatarUrl(), false);
        } else {
            // Without an avatar URL, any earlier Glide request on the recycled image view is
            // cancelled and cleared.
            Glide.with(holder.itemView.getContext()).clear(holder.mImageView);
        }

        // Delete mode is read here, so a change shows only on rows bound afterwards.
        holder.mDeleteImageView.setVisibility(mIsDeleteEnabled ? View.VISIBLE : View.GONE);

        holder.mDeleteImageView.setOnClickListener(view -> {
            // The position is read at click time, so rows shifted by later inserts or deletes
            // report the right profile; a position of -1 yields null and the click is ignored.
            Bro bro = getItem(holder.getAdapterPosition());
            if (mOnItemClickListener != null && bro != null) {
                mOnItemClickListener.onDeleteClick(bro);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            Bro bro = getItem(holder.getAdapterPosition());
            if (mOnItemClickListener != null && bro != null) {
                mOnItemClickListener.onBroClick(bro);
            }
        });

        // Trigger paging for next page
        if (position == (getItemCount() / 2) && mPagingListener != null) {
            // With 20 items the request fires when row 10 is bound and passes 20 as the count
            // already loaded; it fires each time that row is bound.
            mPagingListener.loadNextPageWith(getItemCount());
        }
    }

    public void setItems(@NonNull List<Bro> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(@NonNull List<Bro> items) {
        mItems.addAll(items);
        // The inserted range starts after the old items: 10 existing plus 5 new notifies 5 rows
        // from position 10.
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Nullable
    private Bro getItem(int position) {
        if (position >= 0 && mItems.size() > position) {
            return mItems.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the profile's id so stable ids follow the profile; positions past the end fall back
        // to the base adapter's value.
        return mItems.size() > position ? mItems.get(position).getId() : super.getItemId(position);
    }

    public void setIsDeleteMode(boolean isDeleteMode) {
        mIsDeleteEnabled = isDeleteMode;
    }

    public void deleteItem(Bro bro) {
        // Matching uses Bro.equals, and only the first equal item is removed.
        if (mItems.indexOf(bro) >= 0) {
            mItems.remove(bro);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onBroClick(@NonNull Bro user);

        void onDeleteClick(@NonNull Bro user);
    }

    public interface PaginationCallback {
        void loadNextPageWith(int userCount);
    }
}

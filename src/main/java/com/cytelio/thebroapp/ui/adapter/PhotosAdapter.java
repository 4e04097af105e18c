/*
 * Drives the edit-photos grid: its own copy of the pictures as square cells, then one add cell at
 * the end. Add and remove taps only go out through PhotosControlCallback; the list changes only in
 * addPhoto, removeUserPicture and onItemMoved, and each of them notifies the RecyclerView. A drag
 * runs as onDragStarted, any number of onItemMoved calls, then onDragFinished, which rebinds every
 * cell and reports the new order once.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.UserPicture;
import com.cytelio.thebroapp.ui.view.dragphoto.PhotoDragController;

import java.util.ArrayList;
import java.util.List;

/**
 * Square photo cells of the edit-photos grid, followed by one cell that adds a photo. The first
 * photo is marked as the main photo unless the profile uses a bro avatar.
 */
public class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Photo cells fill positions 0 to size-1, and the single add cell always sits at position
     * mPhotos.size().
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final Context mContext;
    /**
     * The adapter owns this copy, so reorders and removals here never change the list passed to
     * the constructor.
     */
    private final List<UserPicture> mPhotos = new ArrayList<>();
    private final GridLayoutManager mLayoutManager;
    private final PhotosControlCallback mCallback;
    private boolean mIsBroAvatar;
    /**
     * Becomes true once any move succeeds after onDragStarted; onDragFinished reads it and clears
     * it.
     */
    private boolean mOrderChanged;

    public PhotosAdapter(Context context, List<UserPicture> photos, GridLayoutManager layoutManager,
                         PhotosControlCallback callback, boolean isBroAvatar) {
        mContext = context;
        if (photos != null) {
            mPhotos.addAll(photos);
        }
        mLayoutManager = layoutManager;
        mCallback = callback;
        mIsBroAvatar = isBroAvatar;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell, so an empty list still shows one cell.
        return mPhotos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 photos, positions 0 to 2 are photos and position 3 is the add cell.
        return position < mPhotos.size() ? TYPE_PHOTO : TYPE_ADD;
    }

    @Override
    public long getItemId(int position) {
        // The add cell gets an id no picture has.
        return position < mPhotos.size() ? mPhotos.get(position).getId() : Long.MIN_VALUE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                viewType == TYPE_PHOTO ? R.layout.item_edit_photo : R.layout.item_add_photo, parent, false);
        // Cells are square: the grid width shared by the span count.
        int size = parent.getWidth() / mLayoutManager.getSpanCount();
        // For example, a 1080 px wide grid with 3 spans gives 360 px cells. An unmeasured parent
        // has width 0, and then the layout's own size is kept.
        if (size > 0) {
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }
        // ViewHolder is abstract, hence the empty anonymous subclass; the views are looked up
        // again on each bind.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(v -> mCallback.onAddPhoto());
            return;
        }
        // The remove tap reports this picture and not the position, which moves can shift before
        // the user taps.
        final UserPicture picture = mPhotos.get(position);
        ImageView photo = holder.itemView.findViewById(R.id.photo);
        Glide.with(mContext)
                .load(picture.getPictureUrl())
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.default_avatar))
                .into(photo);
        // Only position 0 can show the label, so any change to which photo comes first needs that
        // cell rebound.
        holder.itemView.findViewById(R.id.avatar_label)
                .setVisibility(position == 0 && !mIsBroAvatar ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.remove).setOnClickListener(v -> mCallback.onRemovePhoto(picture));
    }

    public boolean isDraggable(int position) {
        return getItemViewType(position) == TYPE_PHOTO;
    }

    /**
     * Appends just before the add cell; the full rebind also refreshes the label on position 0,
     * since the bro avatar flag may have changed.
     */
    public void addPhoto(UserPicture picture, boolean isBroAvatar) {
        mIsBroAvatar = isBroAvatar;
        mPhotos.add(picture);
        notifyDataSetChanged();
    }

    public void removeUserPicture(UserPicture picture) {
        // Matches by id and not by object; removes only the first match and does nothing if none
        // matches.
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mPhotos.get(i).getId() == picture.getId()) {
                mPhotos.remove(i);
                notifyItemRemoved(i);
                // The main-photo mark may move to the new first photo.
                notifyItemChanged(0);
                return;
            }
        }
    }

    public void onDragStarted() {
        mOrderChanged = false;
    }

    /**
     * Moves the dragged photo to the target cell. The add cell is no target.
     */
    public boolean onItemMoved(PhotoDragController.ItemViewHelper src, PhotoDragController.ItemViewHelper target) {
        // Refusing the add cell as either source or target keeps it last.
        if (!isDraggable(src.position) || !isDraggable(target.position)) {
            return false;
        }
        // Removing and then inserting shifts the photos in between: moving 0 to 2 in [A, B, C]
        // gives [B, C, A], which notifyItemMoved mirrors.
        mPhotos.add(target.position, mPhotos.remove(src.position));
        notifyItemMoved(src.position, target.position);
        mOrderChanged = true;
        return true;
    }

    /**
     * Reports the new order once per drag, and only when a photo moved.
     */
    public void onDragFinished() {
        if (mOrderChanged) {
            mOrderChanged = false;
            // The moves only animated the cells; this rebind puts the main-photo label on the new
            // first photo. The callback gets a snapshot, so later drags do not change it.
            notifyDataSetChanged();
            mCallback.onOrderChanged(new ArrayList<>(mPhotos));
        }
    }

    public interface PhotosControlCallback {
        void onAddPhoto();

        void onRemovePhoto(UserPicture photo);

        void onOrderChanged(List<UserPicture> pictureList);
    }

    /**
     * Even spacing around every grid cell.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(Context context) {
            // 2 dp in pixels: at density 2.625 that is 5.25, rounded to 5. Each cell gets it on
            // all four sides, so neighbours are 10 px apart and the outer edges get 5 px.
            mSpace = Math.round(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.set(mSpace, mSpace, mSpace, mSpace);
        }
    }
}

/*
 * Lists Facebook albums in a RecyclerView, holding its own copy of the album models. Each bind
 * starts the row's progress view, loads the cover picture through Glide, and sets the name and a
 * pluralized photo count. A tap on the image passes the album's id and name to the optional
 * listener. updateData swaps the whole list and redraws every row.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;
import com.cytelio.thebroapp.interfaces.FacebookMediaListener;
import com.cytelio.thebroapp.ui.view.ProgressVector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for displaying the list of Facebook albums.
 */

public class FacebookAlbumsAdapter extends RecyclerView.Adapter<FacebookAlbumsAdapter.AlbumViewHolder> {

    /**
     * The adapter owns this copy, so the caller's list can change without affecting what is shown.
     */
    private final List<AlbumModel> mAlbums = new ArrayList<>();

    private final Context mContext;
    private final FacebookMediaListener mFacebookMediaListener;

    public FacebookAlbumsAdapter(@NonNull final Context context,
                                 @NonNull final List<AlbumModel> albums,
                                 @Nullable final FacebookMediaListener facebookMediaListener) {
        mContext = context;
        // albums must not be null, because addAll would throw.
        mAlbums.addAll(albums);
        mFacebookMediaListener = facebookMediaListener;
    }

    public void updateData(@NonNull final List<AlbumModel> albums) {
        mAlbums.clear();
        mAlbums.addAll(albums);
        // The whole set is redrawn, since the adapter tracks no per-item changes.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                       final int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_facebook_album,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumViewHolder holder, int position) {

        final AlbumModel album = mAlbums.get(position);

        // The progress view is started again on every bind, including for reused rows.
        holder.mProgress.start();

        // Every link in this getter chain must be non-null, or the bind throws. RGB_565 uses 2
        // bytes per pixel instead of 4 and drops alpha.
        Glide.with(mContext)
                .load(album.getPicture().getData().getUrl())
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(holder.mImage);
        holder.mName.setText(album.getName());
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. For example, a count of 1 picks the singular form.
        holder.mCounter.setText(mContext.getResources().getQuantityString(R.plurals.photo_counter, album.getCount(), album.getCount()));

        // The listener is replaced on each bind, so a reused row reports the album at its current
        // position.
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (mFacebookMediaListener != null) {
                    mFacebookMediaListener.onAlbumSelected(album.getId(), album.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stv_photo_count)
        TextView mCounter;
        @BindView(R.id.progress_bar)
        ProgressVector mProgress;
        @BindView(R.id.iv_album)
        ImageView mImage;
        @BindView(R.id.stv_album_name)
        TextView mName;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

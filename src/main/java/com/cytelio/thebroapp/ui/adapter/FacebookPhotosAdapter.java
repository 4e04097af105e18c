/*
 * Shows a grid or list of photos from one Facebook album, keeping its own copy of the photo
 * models. Each row loads the smaller photo's source into a BroImageView. A tap sends the larger
 * photo's source to the optional listener. updateData replaces the whole list and redraws
 * everything.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;
import com.cytelio.thebroapp.interfaces.FacebookMediaListener;
import com.cytelio.thebroapp.ui.view.BroImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for displaying the list of photos from the chosen Facebook album.
 */

public class FacebookPhotosAdapter extends RecyclerView.Adapter<FacebookPhotosAdapter.PhotoViewHolder> {

    /**
     * The adapter owns this copy, so it is not affected by later changes to the caller's list.
     */
    private final List<FacebookMultiPhoto> mPhotos = new ArrayList<>();

    private final FacebookMediaListener mFacebookMediaListener;

    public FacebookPhotosAdapter(@NonNull final List<FacebookMultiPhoto> photos, @Nullable final FacebookMediaListener facebookMediaListener) {
        // photos must not be null, because addAll would throw.
        mPhotos.addAll(photos);
        mFacebookMediaListener = facebookMediaListener;
    }

    public void updateData(@NonNull final List<FacebookMultiPhoto> photos) {
        mPhotos.clear();
        mPhotos.addAll(photos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                       final int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_facebook_photo,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {

        final FacebookMultiPhoto facebookPhoto = mPhotos.get(position);

        // The smaller version is used for the thumbnail, and the larger one is used only when the
        // photo is picked.
        holder.mPhoto.setImageUrl(facebookPhoto.getMinPhoto().getSource(), false);

        // The listener is set again on every bind, capturing the photo for this position so reused
        // rows report the right one.
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (mFacebookMediaListener != null) {
                    mFacebookMediaListener.onPhotoSelected(facebookPhoto.getMaxPhoto().getSource());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.biv_facebook_photo)
        BroImageView mPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Pager adapter for a profile's photo URLs that builds a new BroImageView for each page, with no
 * recycling. instantiateItem inflates the page, loads its URL, wires an optional click callback
 * that reports the whole list and the tapped index, and adds the view to the container.
 * destroyItem removes that same view, and isViewFromObject depends on the page object being the
 * view itself.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.BroImageView;
import com.cytelio.thebroapp.util.ArrayUtils;

import java.util.List;

public class ProfilePhotosPagerAdapter extends PagerAdapter {

    private final List<String> mPhotos;
    private final Context mContext;
    private final OnImageClickListener mClickListener;

    public ProfilePhotosPagerAdapter(@NonNull Context context, @NonNull List<String> photos, @Nullable OnImageClickListener clickListener) {
        mPhotos = photos;
        mContext = context;
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final BroImageView view = (BroImageView) LayoutInflater.from(mContext)
                .inflate(R.layout.item_photo_pager, container, false);

        // When ArrayUtils.isEmpty reports the list empty, the page is still added, but with no URL
        // and no click handler.
        if (!ArrayUtils.isEmpty(mPhotos)) {
            view.setImageUrl(mPhotos.get(position), false);
            if (mClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per page, so each page reports its own index along
                        // with the full list.
                        mClickListener.onImageClick(mPhotos, position);
                    }
                });
            }
        }

        // Insert at the page position when possible, otherwise append
        final ViewGroup group = (ViewGroup) container;
        if (position < group.getChildCount()) {
            group.addView(view, position);
        } else {
            group.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object returned by instantiateItem is the view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnImageClickListener {
        void onImageClick(@NonNull List<String> photos, int position);
    }

}

/*
 * Pages through a list of photo URLs, one zoomable GestureImageView per page, loaded by Glide with
 * a progress view that runs until the load ends. Each page position gets its own state listener,
 * cached in mListeners. When the user drags an image vertically past the close distance without
 * zooming or rotating it, that listener calls the close listener 250 ms later. RecyclePagerAdapter
 * reuses holders, so onBindViewHolder removes a holder's old listener before attaching the one for
 * the new position.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.listeners.OnCloseListener;
import com.cytelio.thebroapp.ui.view.ProgressVector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import timber.log.Timber;

/**
 * Full screen photos view adapter.
 */
public class PhotosPagerAdapter extends RecyclePagerAdapter<PhotosPagerAdapter.ViewHolder> {

    /**
     * Vertical drag in pixels, read from the photo_close_distance dimension, beyond which an
     * unzoomed image closes the preview.
     */
    private final int mCloseDistance;

    private final OnCloseListener mCloseListener;
    private final ViewPager mViewPager;
    private final Context mContext;
    private final List<String> mPhotos;

    /**
     * Keyed by page position and filled lazily, so rebinding a position reuses the same listener
     * along with its recorded state and closing flag.
     */
    private final SparseArray<GestureController.OnStateChangeListener> mListeners = new SparseArray<>();

    public PhotosPagerAdapter(@NonNull Context context, @NonNull ViewPager pager, @NonNull List<String> photos,
                              @Nullable OnCloseListener listener) {
        mCloseDistance = context.getResources().getDimensionPixelSize(R.dimen.photo_close_distance);

        mCloseListener = listener;
        mViewPager = pager;
        mContext = context;
        mPhotos = photos;
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container) {
        // Inflate the view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_full, container, false);
        final ViewHolder holder = new ViewHolder(view);

        // Making ViewPager scrollable while image is in moved state,
        // so user can switch images without closing the preview.
        holder.image.getController().enableScrollInViewPager(mViewPager);

        // Vertical overscroll of twice the close distance lets the image be dragged away to close
        holder.image.getController().getSettings()
                .setMaxZoom(4f)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(mContext, 0f, 2 * mCloseDistance)
                .setOverzoomFactor(2f)
                .setFillViewport(true).setFitMethod(Settings.Fit.INSIDE).setGravity(Gravity.CENTER);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Detach the previous position's listener first; otherwise a recycled holder would report
        // its state changes to two pages' listeners.
        GestureController.OnStateChangeListener listener = getOrCreateListener(position);
        if (holder.listener != null) {
            holder.image.getController().removeOnStateChangeListener(holder.listener);
        }
        holder.listener = listener;
        holder.image.getController().addOnStateChangeListener(listener);
        // Progress runs until Glide reports success or failure in the listener below.
        holder.progress.start();

        Glide.with(mContext).load(mPhotos.get(position)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progress.stop();
                // Returning false lets Glide carry on with its default handling of the result for
                // the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progress.stop();
                return false;
            }
        }).apply(new RequestOptions()).into(holder.image);
    }

    /**
     * Looks up the listener for position and creates and stores one on first use; binding position
     * 3 twice returns the same instance.
     */
    private GestureController.OnStateChangeListener getOrCreateListener(int position) {
        GestureController.OnStateChangeListener listener = mListeners.get(position);
        if (listener == null) {
            listener = createSateChangeListener();
            mListeners.put(position, listener);
        }

        return listener;
    }

    private GestureController.OnStateChangeListener createSateChangeListener() {
        return new GestureController.OnStateChangeListener() {
            // Image state captured at the last reset and used as the reference for the drag; it
            // stays null until the first reset, so no close check runs before then.
            private State mOrigState;
            // Set once a close is scheduled, so further state changes during the delay schedule no
            // more closes.
            private boolean mClosing;

            @Override
            public void onStateChanged(State state) {
                Timber.d("onStateChanged: %s", state.toString());

                // With a close distance of 100 px, moving the unzoomed, unrotated image 120 px up
                // or down triggers the close, while 80 px does not.
                if (!mClosing && mOrigState != null && imageMovedEnough(mOrigState, state) && mCloseListener != null) {
                    mClosing = true;
                    mViewPager.setEnabled(false);

                    // Posted to the pager's message queue, so the close runs on the UI thread
                    // after a 250 ms delay.
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCloseListener.onClose();
                        }
                    }, 250);
                }
            }

            @Override
            public void onStateReset(State oldState, State newState) {
                // Copied so that later changes to newState do not move the reference point.
                mOrigState = newState.copy();
                Timber.d("onStateReset: %s", mOrigState.toString());
            }

            // True only when zoom and rotation match the original (State.compare returns 0) and
            // the vertical offset from mOrigState exceeds mCloseDistance.
            private boolean imageMovedEnough(State oldState, State newState) {
                return State.compare(oldState.getZoom(), newState.getZoom()) == 0
                        && State.compare(oldState.getRotation(), newState.getRotation()) == 0
                        && Math.abs(mOrigState.getY() - newState.getY()) > mCloseDistance;
            }
        };
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        @BindView(R.id.photo)
        GestureImageView image;

        @BindView(R.id.progress)
        ProgressVector progress;

        /**
         * The listener currently attached to image, kept so the next bind can remove it.
         */
        GestureController.OnStateChangeListener listener;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}

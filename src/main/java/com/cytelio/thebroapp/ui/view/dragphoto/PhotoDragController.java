/*
 * Drives long-press reordering in a RecyclerView of photos. Touches pass through a GestureDetector
 * until a long press lands on a cell the adapter allows to be dragged. From then on the controller
 * claims the gesture: it draws a snapshot of that cell into the thumb view, which follows the
 * finger, moves the marker view onto the cells crossed, and asks the listener to move the item
 * into each one. Lifting or cancelling hides both views and ends the drag. The RecyclerView is
 * captured from the first intercepted event.
 */
package com.cytelio.thebroapp.ui.view.dragphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.ui.adapter.PhotosAdapter;

/**
 * Long-press drag of photos in the grid. The pressed cell is copied into the thumb view, which
 * follows the finger; the animated view marks the cell under it. Each cell the thumb enters is
 * offered to the listener as a move target.
 */
public class PhotoDragController implements RecyclerView.OnItemTouchListener {

    private final PhotosAdapter mAdapter;
    private final ImageView mThumbView;
    private final View mAnimatedView;
    private final OnDragEventListener mListener;

    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;
    /**
     * Cell the dragged item currently occupies. It is replaced by the target whenever the listener
     * confirms a move, and it is null outside a drag.
     */
    private ItemViewHelper mSource;
    private boolean mDragging;

    public PhotoDragController(PhotosAdapter adapter, ImageView thumbView, View animatedView,
                               OnDragEventListener listener) {
        mAdapter = adapter;
        mThumbView = thumbView;
        mAnimatedView = animatedView;
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Lazy setup: the RecyclerView and its context first become available here, on the first
        // intercepted event.
        if (mGestureDetector == null) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    startDrag(event);
                }
            });
        }
        // Before a drag starts, the detector watches events for a long press. Returning true once
        // dragging has begun routes all later events of the gesture to onTouchEvent.
        if (!mDragging) {
            mGestureDetector.onTouchEvent(e);
        }
        return mDragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!mDragging) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveThumb(e);
                ItemViewHelper target = findItem(e.getX(), e.getY());
                // Skipping the occupied cell stops repeated move requests while the finger stays
                // inside it. Example: dragging from position 2 over cell 5 asks the listener to
                // move 2 to 5. If it agrees, the source becomes 5, so further moves inside that
                // cell do nothing.
                if (target != null && target.position != mSource.position) {
                    markCell(target.view);
                    if (mListener.onItemMoved(mSource, target)) {
                        mSource = target;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void startDrag(MotionEvent e) {
        ItemViewHelper source = findItem(e.getX(), e.getY());
        // A press on empty space, or on a cell the adapter marks as not draggable, leaves the
        // gesture to normal scrolling.
        if (source == null || !mAdapter.isDraggable(source.position)) {
            return;
        }
        mSource = source;
        mDragging = true;
        // Stops parent containers from taking the gesture over, for example to scroll, once the
        // drag is under way.
        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);

        View cell = source.view;
        // The bitmap is at least 1 x 1 because createBitmap rejects zero sizes, which a cell that
        // is not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        mThumbView.setImageBitmap(bitmap);
        mThumbView.getLayoutParams().width = cell.getWidth();
        mThumbView.getLayoutParams().height = cell.getHeight();
        mThumbView.requestLayout();
        mThumbView.setVisibility(View.VISIBLE);
        // Enlarged by 10 percent so the dragged photo stands out above the grid.
        mThumbView.setScaleX(1.1f);
        mThumbView.setScaleY(1.1f);
        moveThumb(e);
        markCell(cell);
        mListener.onDragStarted();
    }

    private void finishDrag() {
        mDragging = false;
        mThumbView.setVisibility(View.GONE);
        // Releases the snapshot bitmap along with hiding the thumb.
        mThumbView.setImageDrawable(null);
        mAnimatedView.setVisibility(View.GONE);
        mSource = null;
        mListener.onDragFinished();
    }

    // Centres the thumb under the finger, in the coordinates of the thumb's parent.
    private void moveThumb(MotionEvent e) {
        int[] rvLocation = new int[2];
        int[] parentLocation = new int[2];
        mRecyclerView.getLocationOnScreen(rvLocation);
        ((View) mThumbView.getParent()).getLocationOnScreen(parentLocation);
        // Event coordinates are relative to the RecyclerView, and adding the screen offset between
        // it and the thumb's parent converts them. Example: list at screen x 40, parent at x 0,
        // touch at x 100 gives 140, so a 200-wide thumb is placed at x 40.
        float x = rvLocation[0] - parentLocation[0] + e.getX();
        float y = rvLocation[1] - parentLocation[1] + e.getY();
        mThumbView.setX(x - mThumbView.getLayoutParams().width / 2f);
        mThumbView.setY(y - mThumbView.getLayoutParams().height / 2f);
    }

    private void markCell(View cell) {
        int[] cellLocation = new int[2];
        int[] parentLocation = new int[2];
        cell.getLocationOnScreen(cellLocation);
        ((View) mAnimatedView.getParent()).getLocationOnScreen(parentLocation);
        mAnimatedView.getLayoutParams().width = cell.getWidth();
        mAnimatedView.getLayoutParams().height = cell.getHeight();
        mAnimatedView.requestLayout();
        // Same screen-offset conversion as moveThumb, which lays the marker exactly over the cell.
        mAnimatedView.setX(cellLocation[0] - parentLocation[0]);
        mAnimatedView.setY(cellLocation[1] - parentLocation[1]);
        mAnimatedView.setVisibility(View.VISIBLE);
    }

    private ItemViewHelper findItem(float x, float y) {
        View child = mRecyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return null;
        }
        // NO_POSITION comes back for views that are being removed or are not yet bound; such a
        // view is treated as no cell.
        int position = mRecyclerView.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION ? null : new ItemViewHelper(position, child);
    }

    /**
     * A grid cell: its adapter position and its view.
     */
    public static class ItemViewHelper {
        public final int position;
        public final View view;

        ItemViewHelper(int position, View view) {
            this.position = position;
            this.view = view;
        }
    }

    /**
     * Callbacks for the drag lifecycle. The result of onItemMoved decides whether the target
     * becomes the new source.
     */
    public interface OnDragEventListener {
        void onDragStarted();

        /**
         * True when the dragged item now sits at the target's position.
         */
        boolean onItemMoved(ItemViewHelper src, ItemViewHelper target);

        void onDragFinished();
    }
}

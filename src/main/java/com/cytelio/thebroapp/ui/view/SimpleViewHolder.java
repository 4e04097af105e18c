package com.cytelio.thebroapp.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.cytelio.thebroapp.R;

/**
 * Holder to bind data to the view
 *
 */

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_user_name)
    public TextView mTextViewUserName;

    @BindView(R.id.tv_user_info)
    public TextView mTextViewUserInfo;

    @BindView(R.id.biv_avatar)
    public BroImageView mImageView;


    @BindView(R.id.iv_delete)
    public ImageView mDeleteImageView;

    private boolean mIsTouched;

    /**
     * Coordinates to be use when {@link MotionEvent#ACTION_MOVE} triggers from {@link #onTouchView},
     * if ACTION_MOVE is above touch slop distance revert to the original state view.
     */
    private float mDownX, mDownY;

    private final float mTouchSlop;

    public SimpleViewHolder(View itemView, float touchSlop) {
        super(itemView);
        mTouchSlop = touchSlop;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Represents a touch effect on the card view, if a press down is detected on the screen
     * then scales the view a bit smaller, when the press is released, then move the view again
     * to its original size. Same apply for a touch canceling
     *
     * @param event event
     * @return always false, so the event is not consumed
     */
    @OnTouch(R.id.content_feed_profile)
    boolean onTouchView(MotionEvent event, View view) {
        // Masking drops the pointer index bits, so a second finger's down or up still matches the
        // cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Marks a press in progress. Only while this is set do move, up and cancel scale
                // the view back.
                mIsTouched = true;
                // Drops any earlier fill-after animation so the new one replaces it instead of
                // stacking.
                view.clearAnimation();
                view.startAnimation(createAnimation(true));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Skipped when a move past the slop has already restored full size, so the view is
                // not scaled back twice.
                if (mIsTouched) {
                    view.clearAnimation();
                    view.startAnimation(createAnimation(false));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsTouched) {
                    // Either axis alone can cancel the press. With a slop of 8, a 10 px horizontal
                    // drag reverts the view even with no vertical movement.
                    if (Math.abs(mDownX - event.getX()) > mTouchSlop
                            || Math.abs(mDownY - event.getY()) > mTouchSlop) {
                        view.clearAnimation();
                        view.startAnimation(createAnimation(false));
                        mIsTouched = false;
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so clicks and scrolling on the card still
        // work.
        return false;
    }

    private ScaleAnimation createAnimation(boolean pressDown) {
        // Scales between 1.0 and 0.95 around the view's centre. Down shrinks it and release grows
        // it back.
        ScaleAnimation animation = new ScaleAnimation(
                pressDown ? 1.0f : 0.95f,
                pressDown ? 0.95f : 1.0f,
                pressDown ? 1.0f : 0.95f,
                pressDown ? 0.95f : 1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(150);
        // Keeps the end scale after the 150 ms animation, so the card stays shrunk while it is
        // held.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }

}

/*
 * A vertical layout that shows a header child and opens or closes a content child with a height
 * animation when the header is tapped. The header and content ids come from required XML
 * attributes, but the views are looked up on the first measure pass, so expand, collapse, toggle
 * and setEnabled rely on onMeasure having run. Both animations write the content's layout height
 * on every frame. They share the animationRunning flag so that only one runs at a time, and they
 * set isOpened only when they finish. An optional Listener receives the progress of each frame.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.cytelio.thebroapp.R;

public class ExpandableLayout extends LinearLayout {
    private int headerId;

    private int contentId;

    /**
     * Animation length in milliseconds; when the attribute is absent it defaults to the platform's
     * short animation time.
     */
    private int duration;

    /**
     * Keeps its old value while an animation runs and is flipped only in the animations'
     * onAnimationEnd, so it stays false during a whole expansion.
     */
    private boolean isOpened;

    /**
     * Full natural height of the content, recorded at first measure and again before each expand;
     * collapse shrinks from this value down to zero.
     */
    private int contentHeight;

    /**
     * True between an animation's start and end; expand and collapse do nothing while it is set,
     * so taps during a transition are ignored.
     */
    private boolean animationRunning;

    private Listener listener;

    private View headerView;

    private View contentView;

    private ExpandAnimation expandAnimation;

    private CollapseAnimation collapseAnimation;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);

        // Styleable indices: 0 = content layout, 1 = animation duration, 2 = header layout, 3 = initially open
        headerId = ta.getResourceId(2, -1);
        contentId = ta.getResourceId(0, -1);
        duration = ta.getInt(1, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
        isOpened = ta.getBoolean(3, false);

        ta.recycle();

        // -1 is the default passed to getResourceId, so a missing header or content attribute
        // fails while the view is being inflated.
        if (headerId == -1 || contentId == -1) throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");

        // Created only after duration is read, because each animation copies duration into itself
        // in its constructor.
        expandAnimation = new ExpandAnimation();
        collapseAnimation = new CollapseAnimation();
    }

    /**
     * Children are resolved after the superclass measure, so the content's measured height is
     * already available to store in contentHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initChildren();
    }

    /**
     * Runs on every measure pass, but the null checks make each lookup and the click-listener
     * setup happen only once.
     */
    private void initChildren() {
        if (contentView == null) {
            contentView = findViewById(contentId);

            if (contentView == null) throw new IllegalArgumentException("Content view isn't set");
            contentHeight = contentView.getMeasuredHeight();

            // A layout declared closed hides its content here, after its height has already been
            // recorded above.
            if (!isOpened()) {
                contentView.setVisibility(GONE);
            }
        }

        if (headerView == null) {
            headerView = findViewById(headerId);

            if (headerView == null) throw new IllegalArgumentException("Header view isn't set");
            headerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandableLayout.this.toggle();
                }
            });
        }
    }

    /**
     * Opens collapsed layout
     */
    public void expand() {
        if (!isOpened() && !animationRunning) {
            // The content is GONE while closed, so it is re-measured at this layout's width with
            // an unbounded height to learn its full natural height.
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentHeight = contentView.getMeasuredHeight();

            // The content starts at zero height before it becomes visible, and the animation then
            // grows the height frame by frame.
            contentView.getLayoutParams().height = 0;
            contentView.requestLayout();
            contentView.setVisibility(VISIBLE);
            contentView.startAnimation(expandAnimation);
        }
    }

    /**
     * Closes expanded header
     */
    public void collapse() {
        if (isOpened() && !animationRunning) contentView.startAnimation(collapseAnimation);
    }

    /**
     * Returns if actual state is expanded
     * @return boolean
     */
    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Toggles expand header
     */
    public void toggle() {
        if (isOpened()) collapse();
        else expand();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disables both children as well, so a disabled header stops toggling on taps.
        contentView.setEnabled(enabled);
        headerView.setEnabled(enabled);
    }

    private class ExpandAnimation extends Animation implements Animation.AnimationListener {

        public ExpandAnimation() {
            super();
            init();
        }

        private void init() {
            setDuration(duration);
            setAnimationListener(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The last frame uses the exact height instead of a truncated product; for example,
            // with contentHeight 200 and time 0.5 the height is 100, and at time 1.0 it is exactly
            // 200.
            contentView.getLayoutParams().height = Float.compare(interpolatedTime, 1.0f) == 0
                    ? contentHeight
                    : (int) (contentHeight * interpolatedTime);
            // Re-measuring with an unbounded height on each frame keeps the target in step with
            // content whose natural height changes during the expansion.
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentHeight = contentView.getMeasuredHeight();
            contentView.requestLayout();
            if (listener != null) listener.onExpandProgress(0, interpolatedTime);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationRunning = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationRunning = false;
            isOpened = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class CollapseAnimation extends Animation implements Animation.AnimationListener {

        public CollapseAnimation() {
            super();
            init();
        }

        private void init() {
            setDuration(duration);
            setAnimationListener(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Shrinks linearly from the stored full height: with contentHeight 200 at time 0.25
            // the height is 200 - 50 = 150, and it reaches 0 at the end.
            contentView.getLayoutParams().height = contentHeight - (int) (contentHeight * interpolatedTime);
            contentView.requestLayout();
            if (listener != null) listener.onExpandProgress(1, interpolatedTime);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationRunning = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The layout height is left at 0 after the last frame; the next expand sets it to 0
            // again anyway before animating.
            contentView.setVisibility(GONE);
            animationRunning = false;
            isOpened = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * state is 0 when expanding and 1 when collapsing, and progress is the animation's
         * interpolated time for that frame.
         */
        void onExpandProgress(int state, float progress);
    }
}

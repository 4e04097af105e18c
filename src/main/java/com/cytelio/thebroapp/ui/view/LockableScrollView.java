/*
 * A NestedScrollView whose scrolling can be switched off: while it is disabled, it refuses touch
 * sequences at ACTION_DOWN and never intercepts touches, so the touches still reach its children.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableScrollView extends NestedScrollView {

    private boolean mScrollable = true;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down event is blocked, so the rest of a gesture that began while scrolling was
        // enabled is still handled by the scroll view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return isScrollable() && super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable() && super.onInterceptTouchEvent(ev);
    }
}

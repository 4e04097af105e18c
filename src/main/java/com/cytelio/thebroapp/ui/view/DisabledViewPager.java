/*
 * Gates ViewPager's touch handling behind a flag. While paging is off, both touch methods return
 * false without reaching ViewPager, so swipes never change pages but setCurrentItem calls still
 * do.
 */
package com.cytelio.thebroapp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off; pages still change from code.
 */
public class DisabledViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public DisabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting keeps the pager from seeing events at all while disabled, so it cannot
        // begin tracking a drag.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}

/*
 * Draws one density-scaled dot per page of a ViewPager and repaints when the pager reports a newly
 * selected page. setViewPager reads the page count and current page, then registers the listener.
 * onMeasure and onDraw lay the dots out from the same width formula, and onDraw centres that row
 * inside whatever width the parent grants.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class PageIndicator extends View {

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 3dp and the gap between dots is 8dp, both converted to pixels in the
     * constructor.
     */
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mCurrent;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
        mSelectedPaint.setColor(Color.WHITE);
        // Unselected dots are white at alpha 102 of 255, about 40 percent opaque.
        mPaint.setColor(Color.argb(102, 255, 255, 255));
    }

    /**
     * The pager's adapter must be set first: the dot count is read from it now.
     */
    public void setViewPager(@NonNull ViewPager viewPager) {
        // The count is read only here, so it keeps this value until setViewPager is called again.
        mCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        // A single page needs no indicator.
        setVisibility(mCount > 1 ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 and the gap 16, so three dots need 3 * 12 + 2 * 16 = 68 px
        // plus padding. With zero pages, the max keeps the gap term at 0 and the width comes out
        // as the padding alone.
        int width = (int) Math.ceil(mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap;
        // The row starts half the leftover width in, then moves one radius further to reach the
        // first dot's centre.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mSelectedPaint : mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}

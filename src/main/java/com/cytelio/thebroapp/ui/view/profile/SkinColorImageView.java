/*
 * Draws a filled circle with a ring around it in place of an image, using the ring color to show
 * whether the view is selected.
 */
package com.cytelio.thebroapp.ui.view.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.cytelio.thebroapp.R;

public class SkinColorImageView extends AppCompatImageView {

    private final int mBorderWidth;
    private final Paint mFillPaint, mBorderPaint;

    public SkinColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Border width in pixels from skin_color_stroke_width; it is both the stroke width and the
        // amount taken off the circle radius in onDraw.
        mBorderWidth = getResources().getDimensionPixelSize(R.dimen.skin_color_stroke_width);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(getResources().getColor(android.R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so no image drawable is drawn, and both circles share one
        // center and radius. For example, a 48 by 48 view with a 2 px border has center (24, 24)
        // and radius 22, and the stroke, centered on that circle, reaches out to 23.
        canvas.drawCircle(getWidth()/2f, getHeight()/2f, getWidth()/2f - mBorderWidth, mFillPaint);
        canvas.drawCircle(getWidth()/2f, getHeight()/2f, getWidth()/2f - mBorderWidth, mBorderPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A selected view gets a colorPrimary border and any other a white one; invalidate makes
        // the view redraw with the new paint.
        mBorderPaint.setColor(getResources().getColor(selected ? R.color.colorPrimary : android.R.color.white));
        invalidate();
    }

    public void setFillColor(@ColorInt int fillColor) {
        mFillPaint.setColor(fillColor);
        invalidate();
    }
}

/*
 * Clips the normal image drawing to the largest circle centred in the view and paints a fill
 * colour inside that circle before the image. The clip path is rebuilt from the current size on
 * every draw, so a resize needs no extra handling.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn inside the largest circle that fits its bounds, over an optional fill colour.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Fill painted under the image. It stays transparent until setCircleBackgroundColor changes
     * it.
     */
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mBackgroundPaint.setColor(Color.TRANSPARENT);
    }

    public void setCircleBackgroundColor(@ColorInt int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side. For example, a 120 x 80 view gets a circle of
        // radius 40 centred at (60, 40).
        float radius = Math.min(cx, cy);

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore keep the circular clip from affecting whatever the canvas draws after
        // this view.
        canvas.save();
        canvas.clipPath(mClipPath);
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        super.onDraw(canvas);
        canvas.restore();
    }
}

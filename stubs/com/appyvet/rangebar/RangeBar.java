// Stand-in for appyvet's material RangeBar (com.appyvet.rangebar, not served): a bar over the tick
// range [start, end] in steps of interval, with two pins (a range) or, once setSeekPinByValue is
// used, one seek pin. Dragging a pin snaps it to a tick; each change goes to the
// OnPinValueChangedListener with both values (value = left pin or start, valueMax = right pin).
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    public interface OnPinValueChangedListener {
        void onPinValueChanged(RangeBar rangeBar, int checkSeekBarNum, int checkPinIndex, float value, float valueMax);
    }

    public interface PinTextFormatter {
        String getText(float value, String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float start = 0, end = 5, interval = 1;
    private int left = 0, right = 5;
    private boolean range = true, drawTicks = true;
    private int dragged = -1;
    private OnPinValueChangedListener listener;
    private PinTextFormatter formatter;

    /**
     * XML attributes other than View's are ignored here, so the bar starts as ticks 0 to 5 in
     * steps of 1 until setTickRange is called; the real view reads its tick range and look from
     * them.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTickRange(float start, float end, float interval) {
        this.start = start;
        this.end = end;
        this.interval = interval;
        left = range ? 0 : Math.min(left, lastIndex());
        right = lastIndex();
        invalidate();
    }

    public void setDrawTicks(boolean drawTicks) {
        this.drawTicks = drawTicks;
        invalidate();
    }

    public void setSeekPinByValue(float value) {
        range = false;
        left = 0;
        moveTo(1, indexOf(value));
    }

    public void setRangePinsByValue(float leftValue, float rightValue) {
        range = true;
        moveTo(0, indexOf(leftValue));
        moveTo(1, indexOf(rightValue));
    }

    public void setOnRangeBarChangeListener(OnPinValueChangedListener listener) {
        this.listener = listener;
    }

    public void setPinTextFormatter(PinTextFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    private int lastIndex() {
        return Math.max(0, Math.round((end - start) / interval));
    }

    private int indexOf(float value) {
        // Values off the range or between ticks are clamped and rounded to the nearest tick, so
        // setSeekPinByValue and setRangePinsByValue never fail here, while the real ones throw
        // IllegalArgumentException for a value out of bounds.
        return Math.max(0, Math.min(lastIndex(), Math.round((value - start) / interval)));
    }

    private float valueAt(int index) {
        return start + index * interval;
    }

    /** Moves pin 0 (left) or 1 (right) to a tick, keeping left <= right, and reports a change. */
    private void moveTo(int pin, int index) {
        int newLeft = pin == 0 ? Math.min(index, right) : left;
        int newRight = pin == 1 ? Math.max(index, range ? left : 0) : right;
        if (newLeft == left && newRight == right) return;
        left = newLeft;
        right = newRight;
        invalidate();
        if (listener != null) {
            listener.onPinValueChanged(this, pin, pin == 0 ? left : right, valueAt(left), valueAt(right));
        }
    }

    private float xOf(int index) {
        float pad = 16 * density;
        return pad + (getWidth() - 2 * pad) * (lastIndex() == 0 ? 0 : index / (float) lastIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = 16 * density;
        int index = Math.round((event.getX() - pad) / Math.max(1, getWidth() - 2 * pad) * lastIndex());
        index = Math.max(0, Math.min(lastIndex(), index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = !range || Math.abs(index - right) <= Math.abs(index - left) ? 1 : 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) moveTo(dragged, index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.65f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(lastIndex()), y, paint);
        if (drawTicks) {
            for (int i = 0; i <= lastIndex(); i++) canvas.drawCircle(xOf(i), y, density, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(range ? left : 0), y, xOf(right), y, paint);
        for (int pin = range ? 0 : 1; pin <= 1; pin++) {
            int index = pin == 0 ? left : right;
            canvas.drawCircle(xOf(index), y, 8 * density, paint);
            String text = String.valueOf(Math.round(valueAt(index)));
            if (formatter != null) text = formatter.getText(valueAt(index), text);
            canvas.drawText(text, xOf(index), y - 14 * density, paint);
        }
    }
}

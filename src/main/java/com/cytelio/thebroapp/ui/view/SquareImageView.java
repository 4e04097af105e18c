/*
 * An image view that sets its height equal to the width produced by normal measurement. For
 * example, a view measured 300 px wide ends up 300 by 300.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();

        setMeasuredDimension(measuredWidth, measuredWidth);

    }
}

/*
 * A ViewPager made square: after normal measurement its height is replaced by its measured width,
 * so the height spec never affects the final size.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SquareViewPager extends ViewPager {

  public SquareViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measuredWidth = getMeasuredWidth();
    setMeasuredDimension(measuredWidth, measuredWidth);
  }
}

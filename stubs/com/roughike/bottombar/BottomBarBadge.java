// Stand-in for roughike's BottomBar 1.x com.roughike.bottombar.BottomBarBadge (see BottomBar): a
// small red label on a tab showing a count; a count of -1 draws a dot.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BottomBarBadge extends TextView {
    BottomBarBadge(Context context, int count) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setCount(count);
    }

    public void setCount(int count) {
        int size = (int) ((count < 0 ? 8 : 18) * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setText(count < 0 ? "" : String.valueOf(count));
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

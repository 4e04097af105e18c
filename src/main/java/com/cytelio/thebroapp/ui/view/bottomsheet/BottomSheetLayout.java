package com.cytelio.thebroapp.ui.view.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Wraps the screen content and slides a sheet view up from the bottom over a dimmed backdrop.
 * Tapping the backdrop dismisses the sheet.
 */
public class BottomSheetLayout extends FrameLayout {

    private final View mDimView;
    private View mSheetView;
    private boolean mShown;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimView = new View(context);
        mDimView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mDimView.setOnClickListener(v -> dismissSheet());
    }

    /**
     * The view is shown by the next showSheet. A sheet already on screen is replaced at once.
     */
    public void setSheetView(@NonNull View sheetView) {
        if (mShown) {
            removeView(mSheetView);
        }
        mSheetView = sheetView;
        mSheetView.setClickable(true);
        if (mShown) {
            addView(mSheetView, sheetParams());
        }
    }

    public void showSheet() {
        if (mShown || mSheetView == null) {
            return;
        }
        mShown = true;
        if (mDimView.getParent() != this) {
            addView(mDimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mSheetView.getParent() != this) {
            addView(mSheetView, sheetParams());
        }
        mDimView.setAlpha(0f);
        mDimView.animate().alpha(1f).setDuration(animDuration());
        mSheetView.setTranslationY(getHeight());
        mSheetView.animate().translationY(0f).setDuration(animDuration());
    }

    public void dismissSheet() {
        if (!mShown) {
            return;
        }
        mShown = false;
        final View sheet = mSheetView;
        mDimView.animate().alpha(0f).setDuration(animDuration());
        sheet.animate().translationY(getHeight()).setDuration(animDuration())
                .withEndAction(() -> {
                    // A showSheet during the animation keeps the views on screen.
                    if (!mShown) {
                        removeView(mDimView);
                        removeView(sheet);
                    }
                });
    }

    private LayoutParams sheetParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    private long animDuration() {
        return getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
}

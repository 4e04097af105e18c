package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * Item view built from the layout a subclass names. Checking it selects the item, so the layout's
 * selector drawables show the checked state.
 */
public abstract class BaseCheckableItem extends FrameLayout implements Checkable {

    private boolean mChecked;

    public BaseCheckableItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
        setOnClickListener(v -> toggle());
    }

    @LayoutRes
    public abstract int getLayoutResource();

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}

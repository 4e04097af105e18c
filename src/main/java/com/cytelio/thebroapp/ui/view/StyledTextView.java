/*
 * A checked text view with the StyledText font and gravity-based text alignment. It drops to half
 * opacity whenever it is disabled.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.util.FontHelper;

/**
 * Represents a text view with custom font applied to it.
 *
 */
public class StyledTextView extends AppCompatCheckedTextView {

    public StyledTextView(Context context) {
        super(context);
        // Views built with this constructor pass null, so they get the alignment but keep the
        // default font.
        init(null);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Alignment is set before the attrs check, so both constructors apply it.
        setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.StyledText,
                    0,
                    0
            );
            try {
                final int fontCode = a.getInteger(0, -1);
                if (!isInEditMode()) {
                    setTypeface(FontHelper.getFont(fontCode));
                }
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha follows the enabled flag on every call: 1.0 when enabled, 0.5 when disabled.
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}

/*
 * A button that takes its typeface from the StyledText attributes. The integer at index 0, or -1
 * when it is absent, is passed to FontHelper.getFont.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.util.FontHelper;

/**
 * Represents a {@link AppCompatButton} button view with a custom Font.
 *
 */
public class StyledButton extends AppCompatButton {

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.StyledText,
                    0,
                    0
            );
            try {
                final int fontCode = a.getInteger(0, -1);
                // The font is skipped in the layout editor preview, where isInEditMode is true.
                // Recycling in finally returns the TypedArray even if the font lookup throws.
                if (!isInEditMode()) {
                    setTypeface(FontHelper.getFont(fontCode));
                }
            } finally {
                a.recycle();
            }
        }
    }
}

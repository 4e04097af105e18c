/*
 * An edit text that applies the StyledText font the same way as the other styled views. It also
 * keeps its current text when saved state is restored.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.util.FontHelper;

/**
 * Represents an editable text view with custom font applied.
 *
 */
public class StyledEditText extends AppCompatEditText {
    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // When attrs is null, no font is set.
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
    public void onRestoreInstanceState(Parcelable state) {
        // Text present before restore is captured and written back after super, so it replaces any
        // text in the saved state. For example, if the field holds "abc" and the saved state holds
        // "xyz", it ends as "abc".
        final String currentText = getText().toString();
        super.onRestoreInstanceState(state);
        setText(currentText);
    }
}

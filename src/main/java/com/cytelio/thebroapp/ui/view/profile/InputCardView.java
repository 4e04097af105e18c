package com.cytelio.thebroapp.ui.view.profile;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.cytelio.thebroapp.R;

/**
 * Card holding one text field of a profile form. The content comes from the layout given to init:
 * it must hold an EditText with id input, and may hold a title (TextView id title), an info button
 * (id info) and a progress indicator (id progress). Declared in XML, the card uses
 * layout_edit_email.
 */
public class InputCardView extends CardView {

    private EditText mInput;
    private TextView mTitle;
    private View mInfo;
    private View mProgress;
    private OnChangedListener mOnChangedListener;

    public InputCardView(Context context) {
        super(context);
    }

    public InputCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.layout.layout_edit_email);
    }

    public void init(@LayoutRes int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        mInput = findViewById(R.id.input);
        mTitle = findViewById(R.id.title);
        mInfo = findViewById(R.id.info);
        mProgress = findViewById(R.id.progress);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnChangedListener != null) {
                    mOnChangedListener.onTextChanged(s.toString());
                }
            }
        });
    }

    public EditText getInput() {
        return mInput;
    }

    public String getText() {
        return mInput.getText().toString();
    }

    public void setText(String text) {
        mInput.setText(text);
    }

    public void setHint(String hint) {
        mInput.setHint(hint);
    }

    /**
     * A null error clears the shown one.
     */
    public void setError(String error) {
        mInput.setError(error);
    }

    public void setMaxLines(int maxLines) {
        mInput.setMaxLines(maxLines);
    }

    public void setMaxLength(int maxLength) {
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setSingleLine(boolean singleLine) {
        mInput.setSingleLine(singleLine);
    }

    public void setInputType(int inputType) {
        mInput.setInputType(inputType);
    }

    public void requestInputFocus() {
        mInput.requestFocus();
    }

    /**
     * The field stops taking typing: a tap on it reaches the card's click listener instead.
     */
    public void deactivate() {
        mInput.setCursorVisible(false);
        mInput.setKeyListener(null);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (mInput != null) {
            mInput.setFocusable(focusable);
            mInput.setFocusableInTouchMode(focusable);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // A field that is not focusable would swallow taps meant for the card.
        if (mInput != null) {
            mInput.setOnClickListener(listener);
        }
    }

    public void setOnClickInfoListener(OnClickListener listener) {
        if (mInfo != null) {
            mInfo.setVisibility(VISIBLE);
            mInfo.setOnClickListener(listener);
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mOnChangedListener = listener;
    }

    public void initTitle(@StringRes int titleRes, @ColorInt int color) {
        if (mTitle != null) {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(titleRes);
            mTitle.setTextColor(color);
        }
    }

    public void removeElevation() {
        setCardElevation(0f);
    }

    public void setLocationReceivingInProgress(boolean inProgress) {
        if (mProgress != null) {
            mProgress.setVisibility(inProgress ? VISIBLE : GONE);
        }
    }

    public interface OnChangedListener {
        void onTextChanged(String text);
    }
}

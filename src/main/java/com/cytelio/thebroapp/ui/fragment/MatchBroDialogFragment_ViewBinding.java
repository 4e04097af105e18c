/*
 * Binds MatchBroDialogFragment to the views of the dialog it is given. The constructor looks up
 * six required views, assigns them to the fragment's fields, and routes taps on the two buttons to
 * onClickHitHimUp and onClickKeepSwiping. unbind clears those fields and removes both click
 * listeners, and may be called only once.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.ui.view.StyledTextView;

public class MatchBroDialogFragment_ViewBinding implements Unbinder {
    private MatchBroDialogFragment target;

    /**
     * The two buttons are kept only so unbind can remove their click listeners.
     */
    private View view7f0a00e8;
    private View view7f0a00eb;

    @UiThread
    public MatchBroDialogFragment_ViewBinding(final MatchBroDialogFragment target,
            View source) {
        this.target = target;

        View view;
        // Each lookup throws with a message naming the field if the view is missing or of another
        // type, so the layout must contain all six ids.
        target.mRootViewGroup = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootViewGroup'", ViewGroup.class);
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_match_title, "field 'mTextViewTitle'", StyledTextView.class);
        target.mMatchUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_match_user, "field 'mMatchUserAvatar'", CircleImageView.class);
        target.mCurrentUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_current_user, "field 'mCurrentUserAvatar'", CircleImageView.class);
        target.mTextViewDescription = Utils.findRequiredViewAsType(source, R.id.tv_match_description, "field 'mTextViewDescription'", StyledTextView.class);
        target.mWrapperButtons = Utils.findRequiredViewAsType(source, R.id.wrapper_match_buttons, "field 'mWrapperButtons'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_hit_him_up, "method 'onClickHitHimUp'");
        view7f0a00e8 = view;
        // A debouncing listener, so a rapid second tap is dropped instead of calling the handler
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHitHimUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_keep_swiping, "method 'onClickKeepSwiping'");
        view7f0a00eb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickKeepSwiping();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MatchBroDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw.
        this.target = null;

        // Nulling the fields releases the fragment's references to the dialog's views.
        target.mRootViewGroup = null;
        target.mTextViewTitle = null;
        target.mMatchUserAvatar = null;
        target.mCurrentUserAvatar = null;
        target.mTextViewDescription = null;
        target.mWrapperButtons = null;

        view7f0a00e8.setOnClickListener(null);
        view7f0a00e8 = null;
        view7f0a00eb.setOnClickListener(null);
        view7f0a00eb = null;
    }
}

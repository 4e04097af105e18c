/*
 * Holds the views of one expandable stat row. It binds them from a root view and turns the arrow
 * as the ExpandableLayout reports progress. It also records whether the last value set was
 * non-empty.
 */
package com.cytelio.thebroapp.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;

public class StatEditorViewHolder {
    private final View mRootView;

    @BindView(R.id.expandable_container)
    public ExpandableLayout expandableLayout;

    @BindView(R.id.tv_stat_title)
    public TextView title;

    @BindView(R.id.tv_stat_value)
    public TextView value;

    @BindView(R.id.iv_arrow)
    public View arrow;

    @BindView(R.id.content)
    public FrameLayout container;

    private boolean mHasItemsSelected;

    public StatEditorViewHolder(View itemView) {
        mRootView = itemView;
        ButterKnife.bind(this, mRootView);

        expandableLayout.setListener(new ExpandableLayout.Listener() {
            @Override
            public void onExpandProgress(int state, float progress) {
                // Rotate the arrow along with the expand state (0 and 1 are the two directions)
                if (state == 0) {
                    // State 0 turns the arrow from 0 to 90 degrees as progress goes from 0 to 1;
                    // at progress 0.5 it sits at 45.
                    arrow.setRotation(90 * progress);
                } else if (state == 1) {
                    // State 1 runs the other way, from 90 back to 0; progress 0.25 gives 67.5
                    // degrees.
                    arrow.setRotation(90 - 90 * progress);
                }
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    public void setValue(@Nullable String string) {
        value.setText(string);
        // Null or empty text counts as nothing selected.
        mHasItemsSelected = !TextUtils.isEmpty(string);
    }

    public boolean hasItemsSelected() {
        return mHasItemsSelected;
    }
}

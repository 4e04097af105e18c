/*
 * Holds the footer row that LocalBrosAdapter appends after the bros grid and exposes its button,
 * title, subtitle and image for the adapter to fill. A tap on the button goes to the adapter's
 * current footer listener, read at click time, so a listener set later still receives it.
 */
package com.cytelio.thebroapp.ui.adapter.localbros;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;

@Keep
public class FooterHolder extends RecyclerView.ViewHolder {

    private final LocalBrosAdapter localBrosAdapter;
    @BindView(R.id.button_see_more_bros)
    Button button;
    @BindView(R.id.footer_title)
    TextView title;

    @BindView(R.id.footer_subtitle)
    TextView subtitle;

    @BindView(R.id.iv_footer)
    ImageView mImageViewFooter;

    public FooterHolder(LocalBrosAdapter localBrosAdapter, View itemView) {
        super(itemView);
        this.localBrosAdapter = localBrosAdapter;
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.button_see_more_bros)
    void onClickSeeMoreBros() {
        if (localBrosAdapter.mFooterClickListener != null) {
            localBrosAdapter.mFooterClickListener.onClickSeeMoreBros();
        }
    }

}

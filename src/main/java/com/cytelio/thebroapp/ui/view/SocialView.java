/*
 * Inflates the layout_social share bar into itself and forwards each of its five button clicks to
 * a matching SocialListener method. setListener must be called before the first click, because
 * every handler calls mListener directly.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.listeners.SocialListener;

public class SocialView extends LinearLayout {

    private SocialListener mListener;

    public SocialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialView(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Passing this with attach set to true adds the inflated layout as a child of this view.
        // That is why ButterKnife.bind(this) can find the buttons afterwards.
        LayoutInflater.from(context).inflate(R.layout.layout_social, this, true);
        ButterKnife.bind(this);
    }

    public void setListener(@NonNull SocialListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.button_facebook)
    void onFacebookSelected() {
        mListener.onFacebookSelected();
    }

    @OnClick(R.id.button_twitter)
    void onTwitterSelected() {
        mListener.onTwitterSelected();
    }

    @OnClick(R.id.button_whatsapp)
    void onWhatsappSelected() {
        mListener.onWhatsappSelected();
    }

    @OnClick(R.id.button_email)
    void onEmailSelected() {
        mListener.onEmailSelected();
    }

    @OnClick(R.id.button_message)
    void onMessageSelected() {
        mListener.onMessageSelected();
    }


}

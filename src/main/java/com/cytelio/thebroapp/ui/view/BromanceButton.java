/*
 * Card button whose animateCounter plays a sequence. The icon slides out to the left while a
 * number slides in from the right, the card flips edge-on and back while the number changes, and
 * then icon and number slide back. Each step starts from the previous step's end action, about
 * 1.75 s in all. The card stays disabled throughout, and mCanBromance, set only through the public
 * setEnabled, decides whether it is re-enabled at the end.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelio.thebroapp.R;

/**
 * Fancy CardView.
 */
public class BromanceButton extends CardView {

    @BindView(R.id.image_icon)
    ImageView mImageViewIcon;

    @BindView(R.id.tv_bromance_counter)
    TextView mTextViewCounter;

    /**
     * Holds the last value passed to setEnabled; the animation's own disable and enable go through
     * super and leave it unchanged.
     */
    private boolean mCanBromance;

    public BromanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bromance_button, this, true);
        ButterKnife.bind(this);
        setCardBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        setRadius(getResources().getDimensionPixelSize(R.dimen.card_view_rounded_corner));
        setCardElevation(0);
        setUseCompatPadding(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mCanBromance = enabled;
        mImageViewIcon.setImageResource(enabled
                ? R.drawable.vector_ic_bromance_button_enabled
                : R.drawable.vector_ic_bromance_button_disabled);
        setCardBackgroundColor(ResourcesCompat.getColor(getResources(),
                enabled ? R.color.colorAccent : R.color.socials_inactive,
                null));
    }

    public void animateCounter(final int count) {
        // Calling super skips the override, so mCanBromance, the icon and the colour keep their
        // enabled look while taps are blocked.
        super.setEnabled(false);
        mImageViewIcon.animate()
                .translationXBy(-getWidth())
                .setDuration(500);
        // The number starts one card width to the right and shows count + 1 first. For count 5 it
        // shows 6, then 5 after the flip.
        mTextViewCounter.setTranslationX(getWidth());
        mTextViewCounter.setText(String.valueOf(count + 1));
        mTextViewCounter.animate()
                .translationX(0)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        rotateButton(count);
                    }
                });
    }

    private void rotateButton(final int count) {
        animate().rotationYBy(90)
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(375)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mTextViewCounter.setText(String.valueOf(count));
                        // At 90° the card is edge-on, which hides the text swap. Jumping to 270°
                        // lets the next +90° end at 360°, facing front without mirroring.
                        setRotationY(270);
                        animate().rotationYBy(90)
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(375)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateCounterBack();
                                    }
                                });
                    }
                });
    }

    private void animateCounterBack() {
        mImageViewIcon.animate().translationX(0).setDuration(500);
        mTextViewCounter.animate().translationXBy(getWidth())
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enables only if no setEnabled(false) came in the meantime.
                        if(mCanBromance) {
                            BromanceButton.super.setEnabled(true);
                        }
                    }
                });
    }
}

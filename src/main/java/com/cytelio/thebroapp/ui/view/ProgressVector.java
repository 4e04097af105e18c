/*
 * An image view that shows the animated loader drawable, with start and stop methods. Each method
 * pairs visibility with the animation, so the loader runs only while it is visible.
 */
package com.cytelio.thebroapp.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.util.VersionUtils;

public class ProgressVector extends AppCompatImageView {

    public ProgressVector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        // When isAtLeastL() holds, the animated vector resource is set directly. Otherwise
        // AnimatedVectorDrawableCompat builds the drawable from the same resource.
        if (VersionUtils.isAtLeastL()) {
            setImageResource(R.drawable.vector_loader_animated);
        } else {
            setImageDrawable(AnimatedVectorDrawableCompat.create(getContext(), R.drawable.vector_loader_animated));
        }
    }

    public void start() {
        setVisibility(VISIBLE);
        ((Animatable) getDrawable()).start();
    }

    public void stop() {
        setVisibility(GONE);
        ((Animatable) getDrawable()).stop();
    }
}

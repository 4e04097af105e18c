/*
 * Binds the photo and progress views of a PhotosPagerAdapter.ViewHolder from its item view, and
 * clears them again in unbind. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.ProgressVector;

public class PhotosPagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PhotosPagerAdapter.ViewHolder target;

    @UiThread
    public PhotosPagerAdapter$ViewHolder_ViewBinding(PhotosPagerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.photo, "field 'image'", GestureImageView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressVector.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotosPagerAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.progress = null;
    }
}

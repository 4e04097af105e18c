/*
 * Binds a PhotoViewHolder by finding its single BroImageView by id and storing it on the holder.
 * unbind clears that field and may be called once only, failing on a repeat.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.BroImageView;

public class FacebookPhotosAdapter$PhotoViewHolder_ViewBinding implements Unbinder {
  private FacebookPhotosAdapter.PhotoViewHolder target;

  @UiThread
  public FacebookPhotosAdapter$PhotoViewHolder_ViewBinding(
      FacebookPhotosAdapter.PhotoViewHolder target, View source) {
    this.target = target;

    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.biv_facebook_photo, "field 'mPhoto'", BroImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacebookPhotosAdapter.PhotoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the field is cleared, so the check above stops a second unbind.
    this.target = null;

    target.mPhoto = null;
  }
}

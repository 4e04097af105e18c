/*
 * Binds an AlbumViewHolder to its inflated item view. The constructor finds the album image, the
 * progress view, the name and the photo counter by id and stores them on the holder. unbind clears
 * those fields and may be called once only.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.ProgressVector;

public class FacebookAlbumsAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
  private FacebookAlbumsAdapter.AlbumViewHolder target;

  @UiThread
  public FacebookAlbumsAdapter$AlbumViewHolder_ViewBinding(
      FacebookAlbumsAdapter.AlbumViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or has another view
    // type.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'mImage'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressVector.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.stv_album_name, "field 'mName'", TextView.class);
    target.mCounter = Utils.findRequiredViewAsType(source, R.id.stv_photo_count, "field 'mCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacebookAlbumsAdapter.AlbumViewHolder target = this.target;
    // A repeated unbind fails here, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mProgress = null;
    target.mName = null;
    target.mCounter = null;
  }
}

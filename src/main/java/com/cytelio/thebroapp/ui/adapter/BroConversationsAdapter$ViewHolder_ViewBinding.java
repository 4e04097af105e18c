/*
 * Wires the five views of a conversation row into a ViewHolder's fields and later clears them. The
 * constructor looks each view up by id in the row and casts it, throwing an exception that names
 * the field if the view is absent or of the wrong type. unbind nulls the same fields and may run
 * only once per binding.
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
import com.cytelio.thebroapp.ui.view.CircleImageView;

public class BroConversationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BroConversationsAdapter.ViewHolder target;

  @UiThread
  public BroConversationsAdapter$ViewHolder_ViewBinding(BroConversationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every one of these ids must exist in the row layout passed as source.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.last_message, "field 'mMessageView'", TextView.class);
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.onlineIndicator, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BroConversationsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already cleared and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mTitleView = null;
    target.mMessageView = null;
    target.mDateView = null;
    target.imageView = null;
  }
}

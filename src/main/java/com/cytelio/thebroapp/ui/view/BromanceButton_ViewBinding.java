/*
 * Sets BromanceButton's icon and counter fields from the inflated card, by id and type, when
 * ButterKnife.bind(this) runs in init. unbind() clears both fields and throws if it is called
 * twice.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class BromanceButton_ViewBinding implements Unbinder {
  private BromanceButton target;

  @UiThread
  public BromanceButton_ViewBinding(BromanceButton target, View source) {
    this.target = target;

    target.mImageViewIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'mImageViewIcon'", ImageView.class);
    target.mTextViewCounter = Utils.findRequiredViewAsType(source, R.id.tv_bromance_counter, "field 'mTextViewCounter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BromanceButton target = this.target;
    // Because target is nulled first, every later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewIcon = null;
    target.mTextViewCounter = null;
  }
}

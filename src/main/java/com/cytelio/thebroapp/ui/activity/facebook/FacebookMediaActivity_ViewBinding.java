/*
 * Binds FacebookMediaActivity's progress bar field after the base bindings and clears it on
 * unbind. The view is required, so a layout without progress_bar fails when binding. Calling
 * unbind a second time throws IllegalStateException.
 */
package com.cytelio.thebroapp.ui.activity.facebook;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;

public class FacebookMediaActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FacebookMediaActivity target;

  @UiThread
  public FacebookMediaActivity_ViewBinding(FacebookMediaActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FacebookMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;

    super.unbind();
  }
}

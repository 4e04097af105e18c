/*
 * Fills BroLoader's six annotated fields with child views found by id when ButterKnife.bind(this)
 * runs in init, checking the glasses and the label against their expected classes. unbind() nulls
 * the same fields.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class BroLoader_ViewBinding implements Unbinder {
  private BroLoader target;

  @UiThread
  public BroLoader_ViewBinding(BroLoader target, View source) {
    this.target = target;

    // The quoted text names the field in the error that is raised when the view is missing or of
    // another type.
    target.mLeftGlass = Utils.findRequiredViewAsType(source, R.id.iv_left_glass, "field 'mLeftGlass'", ImageView.class);
    target.mRightGlass = Utils.findRequiredViewAsType(source, R.id.iv_right_glass, "field 'mRightGlass'", ImageView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mLabel'", StyledTextView.class);
    target.mLineLeft = Utils.findRequiredView(source, R.id.line_left, "field 'mLineLeft'");
    target.mLineMid = Utils.findRequiredView(source, R.id.line_mid, "field 'mLineMid'");
    target.mLineRight = Utils.findRequiredView(source, R.id.line_right, "field 'mLineRight'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BroLoader target = this.target;
    // target is cleared before the fields, so a second unbind fails instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftGlass = null;
    target.mRightGlass = null;
    target.mLabel = null;
    target.mLineLeft = null;
    target.mLineMid = null;
    target.mLineRight = null;
  }
}

/*
 * Binds the cancel view of BromanceTipFragment's layout to its cancel method through a debouncing
 * listener. It keeps that view so unbind can remove the listener again.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class BromanceTipFragment_ViewBinding implements Unbinder {
  private BromanceTipFragment target;

  private View view2131362062;

  @UiThread
  public BromanceTipFragment_ViewBinding(final BromanceTipFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the cancel method if the layout has no R.id.cancel view.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131362062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362062.setOnClickListener(null);
    view2131362062 = null;
  }
}

/*
 * Binds InviteDialogFragment to its views. The constructor fills mSocialView and routes taps on
 * the cancel button to cancel(), and unbind undoes both.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.SocialView;

public class InviteDialogFragment_ViewBinding implements Unbinder {
  private InviteDialogFragment target;

  /**
   * Keeps the cancel button so unbind can remove its click listener.
   */
  private View view7f0a00f6;

  @UiThread
  public InviteDialogFragment_ViewBinding(final InviteDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mSocialView = Utils.findRequiredViewAsType(source, R.id.social_view, "field 'mSocialView'", SocialView.class);
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'cancel'");
    view7f0a00f6 = view;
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
    InviteDialogFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSocialView = null;

    view7f0a00f6.setOnClickListener(null);
    view7f0a00f6 = null;
  }
}

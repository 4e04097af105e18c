/*
 * Connects the re-enable and cancel buttons of this screen's layout to the activity's
 * reEnableAccount and logout handlers, and undoes that link on unbind. The constructor looks up
 * each button, which must exist, keeps it in a field and sets a debouncing listener that calls the
 * target. unbind clears the target and both listeners, and throws if called a second time.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class ReEnableAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReEnableAccountActivity target;

  private View view7f0a00f1;

  private View view7f0a00e0;

  @UiThread
  public ReEnableAccountActivity_ViewBinding(final ReEnableAccountActivity target,
      final View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_re_enable, "method 'reEnableAccount'");
    view7f0a00f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.reEnableAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'logout'");
    view7f0a00e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: null means unbind already ran.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    this.view7f0a00f1.setOnClickListener(null);
    this.view7f0a00f1 = null;
    this.view7f0a00e0.setOnClickListener(null);
    this.view7f0a00e0 = null;

    super.unbind();
  }
}

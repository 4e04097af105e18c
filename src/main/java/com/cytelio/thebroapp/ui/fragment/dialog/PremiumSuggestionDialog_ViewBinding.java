/*
 * Wires the cancel and try views of PremiumSuggestionDialog to its cancel and tryFreePremium
 * methods through debouncing listeners. It keeps both views so unbind can clear their listeners.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class PremiumSuggestionDialog_ViewBinding implements Unbinder {
  private PremiumSuggestionDialog target;

  private View view2131362062;

  private View view2131362053;

  @UiThread
  public PremiumSuggestionDialog_ViewBinding(final PremiumSuggestionDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131362062 = view;
    // The debouncing listener drops clicks that follow too closely, so a quick double tap calls
    // cancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_try, "method 'tryFreePremium'");
    view2131362053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryFreePremium();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Only listeners are cleared here, since the dialog has no bound view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362062.setOnClickListener(null);
    view2131362062 = null;
    view2131362053.setOnClickListener(null);
    view2131362053 = null;
  }
}

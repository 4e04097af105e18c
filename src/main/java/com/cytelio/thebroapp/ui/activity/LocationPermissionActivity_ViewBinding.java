/*
 * Binds LocationPermissionActivity's enable-locations button to locationsClick and removes that
 * listener on unbind.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class LocationPermissionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LocationPermissionActivity target;

  private View view7f0a00e6;

  @UiThread
  public LocationPermissionActivity_ViewBinding(LocationPermissionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_enable_locations, "method 'locationsClick'");
    view7f0a00e6 = view;
    // DebouncingOnClickListener drops rapid repeat taps, which keeps a double tap from firing two
    // permission requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.locationsClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Otherwise the click listener is removed and the view reference is
    // dropped before the base binding unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a00e6.setOnClickListener(null);
    view7f0a00e6 = null;

    super.unbind();
  }
}

/*
 * Binds SettingsActivity's eight view fields and ten click handlers from its layout, on top of the
 * bindings made by BaseProfileActivity_ViewBinding. The constructor calls super first, then fills
 * each field with a view that must be present and of the given type, and gives each clickable row
 * or button a debouncing listener that forwards to the matching activity method. unbind reverses
 * this: it nulls the fields, detaches every listener and lets the base class release its own
 * bindings last.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.profile.BaseProfileActivity_ViewBinding;

public class SettingsActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as released.
   */
  private SettingsActivity target;

  /**
   * view7f0a0274 and the nine fields after it each keep one clickable view so unbind can remove
   * its listener.
   */
  private View view7f0a0274;

  private View view7f0a0287;

  private View view7f0a027f;

  private View view7f0a0284;

  private View view7f0a0277;

  private View view7f0a027d;

  private View view7f0a027c;

  private View view7f0a0203;

  private View view7f0a0202;

  private View view7f0a0208;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, final View source) {
    // super runs first so the base bindings exist before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // fails at bind time instead of leaving a null field.
    target.mBaseView = Utils.findRequiredViewAsType(source, R.id.sv_base_wrapper, "field 'mBaseView'", ScrollView.class);
    target.mDistanceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_distance, "field 'mDistanceSwitch'", SwitchCompat.class);
    target.mPushSwitch = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'mPushSwitch'", SwitchCompat.class);
    target.mPushVibrationContainer = Utils.findRequiredViewAsType(source, R.id.push_vibration_container, "field 'mPushVibrationContainer'", LinearLayout.class);
    target.mPushVibrationSwitch = Utils.findRequiredViewAsType(source, R.id.switch_push_vibration, "field 'mPushVibrationSwitch'", SwitchCompat.class);
    target.mChangeToMetric = Utils.findRequiredViewAsType(source, R.id.switch_metric_imperial, "field 'mChangeToMetric'", SwitchCompat.class);
    // Bound as a plain View, since the activity only changes its visibility.
    target.mLayerLogsDivider = Utils.findRequiredView(source, R.id.layer_logs_divider, "field 'mLayerLogsDivider'");
    target.mCityWrapper = Utils.findRequiredViewAsType(source, R.id.edit_city_wrapper, "field 'mCityWrapper'", LinearLayout.class);
    // The local view variable is reused for every clickable view; the field assignment right after
    // keeps the handle for unbind.
    view = Utils.findRequiredView(source, R.id.ll_blocked_users, "method 'openBlockedUsersList'");
    view7f0a0274 = view;
    // The debouncing listener drops a repeat tap that arrives before the first one is handled, so
    // one burst of taps opens the blocked users screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.openBlockedUsersList();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_log_out, "method 'onClickLogout'");
    view7f0a0287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_profile, "method 'onClickEditProfile'");
    view7f0a027f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClickEditProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_faq, "method 'onClickFaq'");
    view7f0a0284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClickFaq();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact, "method 'onClickContact'");
    view7f0a0277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onClickContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_disable_account, "method 'onDisableAccountClick'");
    view7f0a027d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onDisableAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete_account, "method 'onDeleteAccountClick'");
    view7f0a027c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onDeleteAccountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_instagram, "method 'onInstagramClick'");
    view7f0a0203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_facebook, "method 'onFacebookClick'");
    view7f0a0202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_twitter, "method 'onTwitterClick'");
    view7f0a0208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onTwitterClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws rather than working over fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to these views.
    target.mBaseView = null;
    target.mDistanceSwitch = null;
    target.mPushSwitch = null;
    target.mPushVibrationContainer = null;
    target.mPushVibrationSwitch = null;
    target.mChangeToMetric = null;
    target.mLayerLogsDivider = null;
    target.mCityWrapper = null;

    // Each listener is removed before its handle is dropped, since the listeners capture the
    // target activity.
    this.view7f0a0274.setOnClickListener(null);
    this.view7f0a0274 = null;
    this.view7f0a0287.setOnClickListener(null);
    this.view7f0a0287 = null;
    this.view7f0a027f.setOnClickListener(null);
    this.view7f0a027f = null;
    this.view7f0a0284.setOnClickListener(null);
    this.view7f0a0284 = null;
    this.view7f0a0277.setOnClickListener(null);
    this.view7f0a0277 = null;
    this.view7f0a027d.setOnClickListener(null);
    this.view7f0a027d = null;
    this.view7f0a027c.setOnClickListener(null);
    this.view7f0a027c = null;
    this.view7f0a0203.setOnClickListener(null);
    this.view7f0a0203 = null;
    this.view7f0a0202.setOnClickListener(null);
    this.view7f0a0202 = null;
    this.view7f0a0208.setOnClickListener(null);
    this.view7f0a0208 = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}

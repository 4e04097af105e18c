/*
 * Binds BasicInfoActivity's fields to views under the given source view and wires its three
 * buttons, after the base profile binding has done its own part. Construction and unbind work as a
 * pair: unbind clears every field set here, removes the click listeners, and then lets the base
 * class clear its fields. Unbind may run only once per instance.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.profile.BaseProfileActivity_ViewBinding;
import com.cytelio.thebroapp.ui.view.profile.InputCardView;

/**
 * Binds the input cards, containers and date picker of BasicInfoActivity, and its continue and
 * date buttons, on top of the base profile bindings.
 */
public class BasicInfoActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  private BasicInfoActivity target;

  private View viewContinue;

  private View viewCancelDate;

  private View viewAcceptDate;

  @UiThread
  public BasicInfoActivity_ViewBinding(final BasicInfoActivity target, View source) {
    // The base bindings run first, so the base class's fields are set before this class's.
    super(target, source);

    this.target = target;

    View view;
    // If the id is missing or the view has another type, findRequiredViewAsType throws
    // IllegalStateException, using the description string to name the field.
    target.mFirstNameView = Utils.findRequiredViewAsType(source, R.id.ll_first_name, "field 'mFirstNameView'", InputCardView.class);
    target.mLastNameView = Utils.findRequiredViewAsType(source, R.id.ll_last_name, "field 'mLastNameView'", InputCardView.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'mEmailView'", InputCardView.class);
    // The continue button is both a field and a click target. It is looked up once, and the view
    // is also kept in viewContinue so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueButton' and method 'continueAccountCreation'");
    target.mContinueButton = Utils.castView(view, R.id.btn_continue, "field 'mContinueButton'", Button.class);
    viewContinue = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one's reset has
    // been posted back to the main thread, so a double tap runs continueAccountCreation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.continueAccountCreation();
      }
    });
    target.mLinearLayoutStats = Utils.findRequiredViewAsType(source, R.id.ll_base_info_container, "field 'mLinearLayoutStats'", LinearLayout.class);
    target.mStatsContainer = Utils.findRequiredViewAsType(source, R.id.ll_stats_container, "field 'mStatsContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.datePickerContainer = Utils.findRequiredViewAsType(source, R.id.date_picker_container, "field 'datePickerContainer'", FrameLayout.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'datePicker'", DatePicker.class);
    // The date buttons have no field on the activity. Only their listeners are bound, and the
    // views are kept here so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.btn_cancel_date, "method 'onCancelDate'");
    viewCancelDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept_date, "method 'onConfirmDate'");
    viewAcceptDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmDate();
      }
    });
  }

  @Override
  public void unbind() {
    BasicInfoActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call has already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstNameView = null;
    target.mLastNameView = null;
    target.mEmailView = null;
    target.mContinueButton = null;
    target.mLinearLayoutStats = null;
    target.mStatsContainer = null;
    target.mScrollView = null;
    target.datePickerContainer = null;
    target.datePicker = null;

    // The buttons stop holding a reference to the activity.
    viewContinue.setOnClickListener(null);
    viewContinue = null;
    viewCancelDate.setOnClickListener(null);
    viewCancelDate = null;
    viewAcceptDate.setOnClickListener(null);
    viewAcceptDate = null;

    // The base class is cleared last, which reverses the constructor's order.
    super.unbind();
  }
}

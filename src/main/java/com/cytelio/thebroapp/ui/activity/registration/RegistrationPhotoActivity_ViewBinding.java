/*
 * Wires RegistrationPhotoActivity to its layout. It fills the photo view and the two text fields,
 * and it attaches click handlers. A click on the photo view calls startPhotoChooser, and a click
 * on the continue button calls savePhotoAndContinue. unbind reverses all of this once and throws
 * if it is called again.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;
import com.cytelio.thebroapp.ui.view.BroImageView;

public class RegistrationPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound. A null value marks the bindings as already cleared.
   */
  private RegistrationPhotoActivity target;

  /**
   * Kept only so unbind can detach the photo view's click listener.
   */
  private View view2131362371;

  private View view2131362019;

  @UiThread
  public RegistrationPhotoActivity_ViewBinding(RegistrationPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The same view serves as the mProfilePhoto field and as the click target. The quoted text
    // names both in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_profile_photo, "field 'mProfilePhoto' and method 'startPhotoChooser'");
    target.mProfilePhoto = Utils.castView(view, R.id.iv_profile_photo, "field 'mProfilePhoto'", BroImageView.class);
    view2131362371 = view;
    // A debouncing listener ignores repeat clicks until the current one has been handled, so a
    // double tap opens the chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startPhotoChooser();
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.stv_user_name, "field 'mUserName'", TextView.class);
    target.mUserInfo = Utils.findRequiredViewAsType(source, R.id.stv_user_info, "field 'mUserInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'savePhotoAndContinue'");
    view2131362019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.savePhotoAndContinue();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfilePhoto = null;
    target.mUserName = null;
    target.mUserInfo = null;

    // Removing the listeners stops the views from keeping a reference to the cleared activity.
    view2131362371.setOnClickListener(null);
    view2131362371 = null;
    view2131362019.setOnClickListener(null);
    view2131362019 = null;

    // The parent's bindings are released only after this class has cleared its own.
    super.unbind();
  }
}

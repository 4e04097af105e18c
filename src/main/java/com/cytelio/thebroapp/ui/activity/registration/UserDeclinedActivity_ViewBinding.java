/*
 * Binds UserDeclinedActivity's decline-message text view and routes clicks on the edit-profile
 * button to onClickEditProfile. unbind clears the field and the listener, and a second call throws
 * IllegalStateException.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;

public class UserDeclinedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserDeclinedActivity target;

  /**
   * Held only so unbind can remove the edit-profile button's listener.
   */
  private View view2131362021;

  @UiThread
  public UserDeclinedActivity_ViewBinding(UserDeclinedActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an error naming mTextViewDeclineMessage if the layout lacks the view or it is not
    // a TextView.
    target.mTextViewDeclineMessage = Utils.findRequiredViewAsType(source, R.id.text_decline_message, "field 'mTextViewDeclineMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_profile, "method 'onClickEditProfile'");
    view2131362021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEditProfile();
      }
    });
  }

  @Override
  public void unbind() {
    UserDeclinedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewDeclineMessage = null;

    // Clearing the listener drops the last link from the button back to the activity.
    view2131362021.setOnClickListener(null);
    view2131362021 = null;

    super.unbind();
  }
}

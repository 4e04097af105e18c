/*
 * Binds a DailyBroViewHolder to its inflated item view. The constructor finds each required child
 * by id, stores it in the holder's matching field, and turns two color resources into ints. unbind
 * clears only the view fields and may run once per binding object. The color ints stay, since they
 * hold no view reference.
 */
package com.cytelio.thebroapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.BroImageView;

public class DailyBrosAdapter$DailyBroViewHolder_ViewBinding implements Unbinder {
  private DailyBrosAdapter.DailyBroViewHolder target;

  @UiThread
  public DailyBrosAdapter$DailyBroViewHolder_ViewBinding(DailyBrosAdapter.DailyBroViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used in the error if the id is missing or the view has another
    // type, so a layout change fails here rather than later with a null field.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'mUserInfo'", TextView.class);
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.biv_avatar, "field 'mUserImage'", BroImageView.class);
    // These views are used only for visibility and background color, so no cast to a widget type
    // is needed.
    target.mWrapperBromanceBackground = Utils.findRequiredView(source, R.id.wrapper_bromance_background, "field 'mWrapperBromanceBackground'");
    target.mWrapperBromanceBackgroundCircle = Utils.findRequiredView(source, R.id.wrapper_bromance_background_circle, "field 'mWrapperBromanceBackgroundCircle'");
    target.mImageViewBromanceIcon = Utils.findRequiredViewAsType(source, R.id.image_view_bromance_icon, "field 'mImageViewBromanceIcon'", ImageView.class);
    target.mImageViewLike = Utils.findRequiredViewAsType(source, R.id.iv_like_image, "field 'mImageViewLike'", ImageView.class);
    target.mImageViewDislike = Utils.findRequiredViewAsType(source, R.id.iv_dislike_image, "field 'mImageViewDislike'", ImageView.class);
    target.mReportView = Utils.findRequiredView(source, R.id.report, "field 'mReportView'");
    // Colors are resolved through the inflated view's own context, so its theme and configuration
    // apply.
    Context context = source.getContext();
    target.mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
    target.mColorTextGrey = ContextCompat.getColor(context, R.color.text_grey);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyBrosAdapter.DailyBroViewHolder target = this.target;
    // A second unbind on the same object ends here, because the first call set target to null
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mUserInfo = null;
    target.mUserImage = null;
    target.mWrapperBromanceBackground = null;
    target.mWrapperBromanceBackgroundCircle = null;
    target.mImageViewBromanceIcon = null;
    target.mImageViewLike = null;
    target.mImageViewDislike = null;
    target.mReportView = null;
  }
}

/*
 * Fills the activity's annotated view fields from the layout root, after the base binding has
 * filled the base class fields, and clears them again on unbind. Each lookup uses ButterKnife's
 * required lookup, so a view that is missing or of the wrong type fails at bind time with a
 * message naming the field.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;
import com.cytelio.thebroapp.ui.view.profile.ProfilePhotosFacade;
import com.cytelio.thebroapp.ui.view.profile.ProfileSocialsFacade;

public class EditProfileActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private EditProfileActivity target;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mPhotosFacade = Utils.findRequiredViewAsType(source, R.id.ppf_photos, "field 'mPhotosFacade'", ProfilePhotosFacade.class);
    target.mStatsContainer = Utils.findRequiredViewAsType(source, R.id.ll_stats_container, "field 'mStatsContainer'", LinearLayout.class);
    target.mBroTypeContainer = Utils.findRequiredView(source, R.id.cv_bro_type, "field 'mBroTypeContainer'");
    target.mBroTypeImage = Utils.findRequiredViewAsType(source, R.id.iv_bro_type_image, "field 'mBroTypeImage'", ImageView.class);
    target.mBroType = Utils.findRequiredViewAsType(source, R.id.stv_bro_type, "field 'mBroType'", TextView.class);
    target.mSocialsFacade = Utils.findRequiredViewAsType(source, R.id.ll_socials_facade, "field 'mSocialsFacade'", ProfileSocialsFacade.class);
    target.mRootView = Utils.findRequiredView(source, R.id.cl_root, "field 'mRootView'");
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", BottomSheetLayout.class);
    target.mAdditionalInfoWrapper = Utils.findRequiredViewAsType(source, R.id.ll_additional_info, "field 'mAdditionalInfoWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotosFacade = null;
    target.mStatsContainer = null;
    target.mBroTypeContainer = null;
    target.mBroTypeImage = null;
    target.mBroType = null;
    target.mSocialsFacade = null;
    target.mRootView = null;
    target.mBottomSheet = null;
    target.mAdditionalInfoWrapper = null;

    // This class's fields are cleared first, then the base binding clears the base fields.
    super.unbind();
  }
}

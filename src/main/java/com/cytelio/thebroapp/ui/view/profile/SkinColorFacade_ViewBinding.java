/*
 * Connects a SkinColorFacade to its four swatch views and later clears them. The constructor fills
 * mWhite, mMedium, mDark and mBlack from source; unbind nulls those fields and drops the target,
 * and it can succeed only once.
 */
package com.cytelio.thebroapp.ui.view.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class SkinColorFacade_ViewBinding implements Unbinder {
  private SkinColorFacade target;

  @UiThread
  public SkinColorFacade_ViewBinding(SkinColorFacade target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view found is not a SkinColorImageView.
    target.mWhite = Utils.findRequiredViewAsType(source, R.id.iv_white_skin, "field 'mWhite'", SkinColorImageView.class);
    target.mMedium = Utils.findRequiredViewAsType(source, R.id.iv_medium_skin, "field 'mMedium'", SkinColorImageView.class);
    target.mDark = Utils.findRequiredViewAsType(source, R.id.iv_dark_skin, "field 'mDark'", SkinColorImageView.class);
    target.mBlack = Utils.findRequiredViewAsType(source, R.id.iv_black_skin, "field 'mBlack'", SkinColorImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkinColorFacade target = this.target;
    // The first call cleared target, so a repeated call ends here with an exception.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mWhite = null;
    target.mMedium = null;
    target.mDark = null;
    target.mBlack = null;
  }
}

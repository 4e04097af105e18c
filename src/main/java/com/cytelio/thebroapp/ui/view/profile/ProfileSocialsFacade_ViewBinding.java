/*
 * Connects a ProfileSocialsFacade to its child views and later releases them. The constructor
 * looks up each of the eight ids under source and assigns the typed view to the matching field of
 * target. unbind clears those same fields and the target reference, and it can succeed only once
 * for each binding.
 */
package com.cytelio.thebroapp.ui.view.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class ProfileSocialsFacade_ViewBinding implements Unbinder {
  private ProfileSocialsFacade target;

  @UiThread
  public ProfileSocialsFacade_ViewBinding(ProfileSocialsFacade target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view is not of the
    // given class, and the quoted field name is used in that error.
    target.mProfileIg = Utils.findRequiredViewAsType(source, R.id.iv_profile_ig, "field 'mProfileIg'", ImageView.class);
    target.mProfileFb = Utils.findRequiredViewAsType(source, R.id.iv_profile_fb, "field 'mProfileFb'", ImageView.class);
    target.mProfileTw = Utils.findRequiredViewAsType(source, R.id.iv_profile_tw, "field 'mProfileTw'", ImageView.class);
    target.mProfileSnapchat = Utils.findRequiredViewAsType(source, R.id.iv_profile_snapchat, "field 'mProfileSnapchat'", ImageView.class);
    target.mLayoutIg = Utils.findRequiredViewAsType(source, R.id.ll_container_ig, "field 'mLayoutIg'", LinearLayout.class);
    target.mLayoutFb = Utils.findRequiredViewAsType(source, R.id.ll_container_fb, "field 'mLayoutFb'", LinearLayout.class);
    target.mLayoutTw = Utils.findRequiredViewAsType(source, R.id.ll_container_tw, "field 'mLayoutTw'", LinearLayout.class);
    target.mLayoutSnapchat = Utils.findRequiredViewAsType(source, R.id.ll_container_snapchat, "field 'mLayoutSnapchat'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSocialsFacade target = this.target;
    // The first unbind sets target to null, so any later call fails here instead of clearing
    // fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mProfileIg = null;
    target.mProfileFb = null;
    target.mProfileTw = null;
    target.mProfileSnapchat = null;
    target.mLayoutIg = null;
    target.mLayoutFb = null;
    target.mLayoutTw = null;
    target.mLayoutSnapchat = null;
  }
}

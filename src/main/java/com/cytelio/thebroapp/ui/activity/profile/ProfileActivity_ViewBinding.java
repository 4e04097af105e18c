/*
 * Binds ProfileActivity's views and clicks. After the base class binds its own fields, the
 * constructor looks up each view by id in the source view and stores it in the matching field,
 * failing if a view is missing or of the wrong type. The chat, bump, favorite and block views also
 * get click listeners that call openChat, bump, favorite and block. unbind works in reverse: it
 * nulls every field, removes the four listeners and then lets the base class unbind; calling it a
 * second time throws IllegalStateException.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.LinearListView;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;
import com.cytelio.thebroapp.ui.view.profile.ProfilePhotosFacade;
import com.cytelio.thebroapp.ui.view.profile.ProfileSocialsFacade;
import com.greenfrvr.hashtagview.HashtagView;

public class ProfileActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  private ProfileActivity target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners after the
   * activity's own fields have been nulled.
   */
  private View chatClickView;
  private View bumpClickView;
  private View favoriteClickView;
  private View blockClickView;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    // The base bindings come first, so inherited fields are set before this class's views and
    // clicks are wired.
    super(target, source);

    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mPhotosFacade = Utils.findRequiredViewAsType(source, R.id.photos_facade, "field 'mPhotosFacade'", ProfilePhotosFacade.class);
    view = Utils.findRequiredView(source, R.id.ib_profile_chat, "field 'mChat' and method 'openChat'");
    target.mChat = view;
    chatClickView = view;
    // The debouncing listener drops rapid repeat taps before calling the activity's method, which
    // helps the favorite and block handlers that flip state on each tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_profile_bump, "field 'mFistBump' and method 'bump'");
    target.mFistBump = view;
    bumpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bump();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_profile_favorite, "field 'mFavorite' and method 'favorite'");
    // mFavorite and mBlock are declared as ImageButton, so the found view is cast with a check and
    // a descriptive error; chat and bump stay plain View fields.
    target.mFavorite = Utils.castView(view, R.id.ib_profile_favorite, "field 'mFavorite'", ImageButton.class);
    favoriteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_profile_block, "field 'mBlock' and method 'block'");
    target.mBlock = Utils.castView(view, R.id.ib_profile_block, "field 'mBlock'", ImageButton.class);
    blockClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.block();
      }
    });
    target.mStatsContainer = Utils.findRequiredViewAsType(source, R.id.ll_profile_stats, "field 'mStatsContainer'", LinearLayout.class);
    target.mStatsLayout = Utils.findRequiredViewAsType(source, R.id.ll_stats, "field 'mStatsLayout'", LinearLayout.class);
    target.mBroTypeContainer = Utils.findRequiredViewAsType(source, R.id.ll_profile_bro_type, "field 'mBroTypeContainer'", LinearLayout.class);
    target.mBroTypeImage = Utils.findRequiredViewAsType(source, R.id.iv_bro_type_image, "field 'mBroTypeImage'", ImageView.class);
    target.mBroType = Utils.findRequiredViewAsType(source, R.id.stv_bro_type, "field 'mBroType'", TextView.class);
    target.mAboutContainer = Utils.findRequiredViewAsType(source, R.id.ll_profile_about, "field 'mAboutContainer'", LinearLayout.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.stv_about, "field 'mAbout'", TextView.class);
    target.mQuestionsContainer = Utils.findRequiredViewAsType(source, R.id.ll_profile_questions, "field 'mQuestionsContainer'", LinearLayout.class);
    target.mQuestionsLayout = Utils.findRequiredViewAsType(source, R.id.ll_questions, "field 'mQuestionsLayout'", LinearLayout.class);
    target.mSocialsFacade = Utils.findRequiredViewAsType(source, R.id.ll_socials_facade, "field 'mSocialsFacade'", ProfileSocialsFacade.class);
    target.mFacebookInfoContainer = Utils.findRequiredView(source, R.id.ll_profile_facebook_info, "field 'mFacebookInfoContainer'");
    target.mMutualFriendsLabel = Utils.findRequiredView(source, R.id.tv_label_mutual_friends, "field 'mMutualFriendsLabel'");
    target.mMutualFriendsContainer = Utils.findRequiredView(source, R.id.mutual_friends_container, "field 'mMutualFriendsContainer'");
    target.mMutualLikesLabel = Utils.findRequiredView(source, R.id.tv_label_mutual_likes, "field 'mMutualLikesLabel'");
    target.mMutualLikesView = Utils.findRequiredViewAsType(source, R.id.tv_mutual_likes, "field 'mMutualLikesView'", HashtagView.class);
    target.mMutualFriendsView = Utils.findRequiredViewAsType(source, R.id.mutual_friends, "field 'mMutualFriendsView'", LinearListView.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any second unbind fails at the check above instead of nulling
    // fields again.
    this.target = null;

    target.mRootView = null;
    target.mPhotosFacade = null;
    target.mChat = null;
    target.mFistBump = null;
    target.mFavorite = null;
    target.mBlock = null;
    target.mStatsContainer = null;
    target.mStatsLayout = null;
    target.mBroTypeContainer = null;
    target.mBroTypeImage = null;
    target.mBroType = null;
    target.mAboutContainer = null;
    target.mAbout = null;
    target.mQuestionsContainer = null;
    target.mQuestionsLayout = null;
    target.mSocialsFacade = null;
    target.mFacebookInfoContainer = null;
    target.mMutualFriendsLabel = null;
    target.mMutualFriendsContainer = null;
    target.mMutualLikesLabel = null;
    target.mMutualLikesView = null;
    target.mMutualFriendsView = null;
    target.mBottomSheet = null;

    // Removing the listeners stops a late tap from calling into the activity after its fields are
    // null, and dropping the stored views releases them.
    chatClickView.setOnClickListener(null);
    chatClickView = null;
    bumpClickView.setOnClickListener(null);
    bumpClickView = null;
    favoriteClickView.setOnClickListener(null);
    favoriteClickView = null;
    blockClickView.setOnClickListener(null);
    blockClickView = null;

    // The base class is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}

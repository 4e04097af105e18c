/*
 * Connects MoreFragment's annotated fields and click handlers to views in its layout, and later
 * disconnects them. The constructor finds each required view by id, assigns the two fields and
 * gives eight views a DebouncingOnClickListener that calls the matching handler on the target.
 * Each of those views is kept in its own field so unbind can remove its listener. unbind may run
 * only once; the superclass binds first in the constructor and unbinds last.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;
import com.cytelio.thebroapp.ui.view.StyledTextView;

public class MoreFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MoreFragment target;

  private View view2131362365;

  private View view2131362040;

  private View view2131362051;

  private View view2131362046;

  private View view2131362043;

  private View view2131362307;

  private View view2131362306;

  private View view2131362312;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    // The superclass binding runs before any of MoreFragment's own views are looked up.
    super(target, source);

    // Kept so unbind can null the target's fields and can detect a second call.
    this.target = target;

    View view;
    // The description string goes into the error message when the id is missing; findRequiredView
    // fails instead of returning null.
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'mImageViewPhoto' and method 'onClickEditProfile'");
    // castView checks that the found view really is a CircleImageView before assigning it.
    target.mImageViewPhoto = Utils.castView(view, R.id.iv_photo, "field 'mImageViewPhoto'", CircleImageView.class);
    view2131362365 = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap reaches onClickEditProfile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEditProfile();
      }
    });
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextViewName'", StyledTextView.class);
    // The edit button has a listener but no field; it is still stored so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.button_edit_profile, "method 'onClickEditProfile'");
    view2131362040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEditProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_settings, "method 'onClickSettings'");
    view2131362051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_invite_bros, "method 'onClickInviteBros'");
    view2131362046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickInviteBros();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_favorites, "method 'onClickFavorites'");
    view2131362043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFavorites();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_instagram, "method 'onInstagramClick'");
    view2131362307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_facebook, "method 'onFacebookClick'");
    view2131362306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_twitter, "method 'onTwitterClick'");
    view2131362312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTwitterClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the target's fields can still be reached
    // below.
    MoreFragment target = this.target;
    // A second call fails here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mTextViewName = null;

    // Removing the listeners drops the anonymous classes' references to the target, so views that
    // outlive the binding don't hold the fragment.
    view2131362365.setOnClickListener(null);
    view2131362365 = null;
    view2131362040.setOnClickListener(null);
    view2131362040 = null;
    view2131362051.setOnClickListener(null);
    view2131362051 = null;
    view2131362046.setOnClickListener(null);
    view2131362046 = null;
    view2131362043.setOnClickListener(null);
    view2131362043 = null;
    view2131362307.setOnClickListener(null);
    view2131362307 = null;
    view2131362306.setOnClickListener(null);
    view2131362306 = null;
    view2131362312.setOnClickListener(null);
    view2131362312 = null;

    // Superclass unbind runs last, after this class's own bindings are cleared, the reverse of the
    // constructor order.
    super.unbind();
  }
}

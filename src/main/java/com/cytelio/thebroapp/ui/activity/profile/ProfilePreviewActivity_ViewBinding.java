/*
 * Binds ProfilePreviewActivity's annotated fields to views in the source hierarchy and wires the
 * like, dislike, bromance and close views to the matching activity methods. The constructor does
 * every lookup and listener setup up front. unbind reverses this once: it nulls the activity's
 * fields, detaches each listener, then lets the base binding clean up.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;
import com.cytelio.thebroapp.ui.view.PageIndicator;

public class ProfilePreviewActivity_ViewBinding extends BaseActivity_ViewBinding {

  private ProfilePreviewActivity target;
  /**
   * These four references exist only so unbind can detach their listeners.
   */
  private View bromanceContainerView;
  private View likeView;
  private View dislikeView;
  private View closeView;

  @UiThread
  public ProfilePreviewActivity_ViewBinding(ProfilePreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    DebouncingOnClickListener binding;
    // Each required lookup fails with the quoted description if the id is missing from the layout,
    // so a layout that drops one of these views breaks at bind time rather than at first use.
    target.mPhotosViewPager = Utils.findRequiredViewAsType(source, R.id.photos, "field 'mPhotosViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicator.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTextView'", TextView.class);
    target.mInfoTextView = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoTextView'", TextView.class);
    target.mAboutInfoView = Utils.findRequiredView(source, R.id.ll_about_info, "field 'mAboutInfoView'");
    target.mAboutTextView = Utils.findRequiredViewAsType(source, R.id.stv_about, "field 'mAboutTextView'", TextView.class);
    // The bromance view is both a field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.bromance, "field 'mBromanceButtonContainer' and method 'bromance'");
    target.mBromanceButtonContainer = view;
    bromanceContainerView = view;
    // DebouncingOnClickListener drops further clicks on any such listener until the main thread
    // handles its next message, so a double tap cannot fire two result-and-finish calls.
    binding = new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bromance();
      }
    };
    view.setOnClickListener(binding);
    target.mBromanceButton = Utils.findRequiredView(source, R.id.bromance_button, "field 'mBromanceButton'");
    view = Utils.findRequiredView(source, R.id.like, "method 'like'");
    likeView = view;
    binding = new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.like();
      }
    };
    view.setOnClickListener(binding);
    view = Utils.findRequiredView(source, R.id.dislike, "method 'dislike'");
    dislikeView = view;
    binding = new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dislike();
      }
    };
    view.setOnClickListener(binding);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    binding = new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.close();
      }
    };
    view.setOnClickListener(binding);
  }

  @Override
  public void unbind() {
    ProfilePreviewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotosViewPager = null;
    target.mIndicator = null;
    target.mNameTextView = null;
    target.mInfoTextView = null;
    target.mAboutInfoView = null;
    target.mAboutTextView = null;
    target.mBromanceButtonContainer = null;
    target.mBromanceButton = null;

    // Detaching the listeners drops the anonymous listeners' hold on the activity through target.
    bromanceContainerView.setOnClickListener(null);
    bromanceContainerView = null;

    likeView.setOnClickListener(null);
    likeView = null;
    dislikeView.setOnClickListener(null);
    dislikeView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    // The base binding is released last, after this class's own fields are cleared.
    super.unbind();
  }
}

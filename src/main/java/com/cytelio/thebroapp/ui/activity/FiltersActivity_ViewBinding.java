/*
 * Connects FiltersActivity's bound fields to views in its layout and clears them again on unbind,
 * layered on top of the profile base binding.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.appyvet.rangebar.RangeBar;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.profile.BaseProfileActivity_ViewBinding;

public class FiltersActivity_ViewBinding extends BaseProfileActivity_ViewBinding {
  private FiltersActivity target;

  @UiThread
  public FiltersActivity_ViewBinding(FiltersActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception if the layout lacks the id or the view has a different
    // type, so a layout edit that drops a view breaks at bind time.
    target.mDistanceBar = Utils.findRequiredViewAsType(source, R.id.distance_range, "field 'mDistanceBar'", RangeBar.class);
    target.mAgeRangeBar = Utils.findRequiredViewAsType(source, R.id.age_range, "field 'mAgeRangeBar'", RangeBar.class);
    target.mStatsContainer = Utils.findRequiredViewAsType(source, R.id.ll_stats_container, "field 'mStatsContainer'", LinearLayout.class);
    target.mRadioGroupSortType = Utils.findRequiredViewAsType(source, R.id.sort_type_container, "field 'mRadioGroupSortType'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    FiltersActivity target = this.target;
    // A second unbind throws. The target reference is cleared before the fields are nulled and the
    // superclass unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDistanceBar = null;
    target.mAgeRangeBar = null;
    target.mStatsContainer = null;
    target.mRadioGroupSortType = null;

    super.unbind();
  }
}

/*
 * Connects the views of BillingDialogFragment's layout to its fields and click methods. The
 * constructor looks up each required view by id and stores it in the fragment. For the three
 * subscription buttons and the not-now button it installs a DebouncingOnClickListener that
 * forwards to onClick or closeView, and it keeps those clickable views in its own fields. unbind
 * undoes all of this, nulling the fragment's fields and detaching the listeners, and may run only
 * once.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.PageIndicator;

public class BillingDialogFragment_ViewBinding implements Unbinder {
  private BillingDialogFragment target;

  private View view2131362054;

  private View view2131362052;

  private View view2131362044;

  private View view2131362049;

  @UiThread
  public BillingDialogFragment_ViewBinding(final BillingDialogFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the quoted field when the id is missing or the view has
    // another type, so the layout and the fields must stay in step.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mFreeViewDescription = Utils.findRequiredViewAsType(source, R.id.tv_free_description, "field 'mFreeViewDescription'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.vp_page_indicator, "field 'mPageIndicator'", PageIndicator.class);
    // The same view serves as the fragment field and as the click source. target.onClick tells the
    // button ids apart.
    view = Utils.findRequiredView(source, R.id.button_twelve_months, "field 'mButtonTwelveMonths' and method 'onClick'");
    target.mButtonTwelveMonths = view;
    view2131362054 = view;
    // DebouncingOnClickListener drops clicks that follow too closely on one another, so a fast
    // double tap sends one subscription request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_six_months, "field 'mButtonSixMonths' and method 'onClick'");
    target.mButtonSixMonths = view;
    view2131362052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_free_premium, "field 'mButtonFreePremium' and method 'onClick'");
    target.mButtonFreePremium = view;
    view2131362044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextViewTwelveMonths = Utils.findRequiredViewAsType(source, R.id.text_view_twelve_months, "field 'mTextViewTwelveMonths'", TextView.class);
    target.mTextViewSixMonths = Utils.findRequiredViewAsType(source, R.id.text_view_six_months, "field 'mTextViewSixMonths'", TextView.class);
    // The not-now button has no field. Only its listener is bound, forwarding to closeView.
    view = Utils.findRequiredView(source, R.id.button_not_now, "method 'closeView'");
    view2131362049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingDialogFragment target = this.target;
    // A second unbind throws. Nulling target right after the check is what makes the check work
    // next time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mTitleTextView = null;
    target.mFreeViewDescription = null;
    target.mViewPager = null;
    target.mPageIndicator = null;
    target.mButtonTwelveMonths = null;
    target.mButtonSixMonths = null;
    target.mButtonFreePremium = null;
    target.mTextViewTwelveMonths = null;
    target.mTextViewSixMonths = null;

    // Each stored clickable view loses its listener, so none of them can call back into the
    // fragment after unbinding.
    view2131362054.setOnClickListener(null);
    view2131362054 = null;
    view2131362052.setOnClickListener(null);
    view2131362052 = null;
    view2131362044.setOnClickListener(null);
    view2131362044 = null;
    view2131362049.setOnClickListener(null);
    view2131362049 = null;
  }
}

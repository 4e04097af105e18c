/*
 * Connects BaseBrosFragment's annotated fields and click handlers to views in the inflated layout,
 * and takes the connections apart again on unbind. The constructor looks up each required view by
 * id and fails with a message naming the field or method if one is missing. It then sets
 * debouncing click listeners that forward to onClickFilters, onInviteClicked and onEditClicked.
 * The clicked views are kept in fields so that unbind can remove their listeners and release them.
 */
package com.cytelio.thebroapp.ui.fragment.bros;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.BaseFragment_ViewBinding;

public class BaseBrosFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private BaseBrosFragment target;

  /**
   * Each of these three fields holds one clicked view so that unbind can clear its listener.
   */
  private View view2131362113;

  private View view2131362025;

  private View view2131362021;

  @UiThread
  public BaseBrosFragment_ViewBinding(final BaseBrosFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mViewWaitList = Utils.findRequiredView(source, R.id.wrapper_waitlist, "field 'mViewWaitList'");
    target.mViewLocalBros = Utils.findRequiredView(source, R.id.wrapper_local_bros, "field 'mViewLocalBros'");
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_result, "field 'mEmptyView'", LinearLayout.class);
    // One local is reused for the three click targets, and each target is also saved in its own
    // field.
    View view;
    view = Utils.findRequiredView(source, R.id.content_feed_filters, "method 'onClickFilters'");
    view2131362113 = view;
    // The debouncing listener drops repeated clicks that arrive too quickly, before they reach the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'onInviteClicked'");
    view2131362025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInviteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_profile, "method 'onEditClicked'");
    view2131362021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEditClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseBrosFragment target = this.target;
    // A second unbind throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewWaitList = null;
    target.mViewLocalBros = null;
    target.mSwipeContainer = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    view2131362113.setOnClickListener(null);
    view2131362113 = null;
    view2131362025.setOnClickListener(null);
    view2131362025 = null;
    view2131362021.setOnClickListener(null);
    view2131362021 = null;

    // The superclass unbind runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}

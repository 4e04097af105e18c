/*
 * Connects BaseBrosListFragment's view fields to the views of an inflated layout: the constructor
 * looks up each required id in source and casts it to the field's type, and unbind clears those
 * fields before handing off to the base binding. A lookup fails on a missing or mismatched view
 * instead of leaving the field null.
 */
package com.cytelio.thebroapp.ui.fragment.favorites;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.BaseFragment_ViewBinding;
import com.cytelio.thebroapp.ui.view.StyledTextView;

public class BaseBrosListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseBrosListFragment target;

  @UiThread
  public BaseBrosListFragment_ViewBinding(BaseBrosListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", StyledTextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", StyledTextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.ll_empty_result, "field 'mEmptyView'");
    target.mSwipeEmptyViewLayout = Utils.findRequiredViewAsType(source, R.id.empty_view_swipe_refresh_layout, "field 'mSwipeEmptyViewLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BaseBrosListFragment target = this.target;
    // A second unbind throws; target is cleared before the fields so this check catches any later
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mHeader = null;
    target.mTvTitle = null;
    target.mTvDescription = null;
    target.mEmptyView = null;
    target.mSwipeEmptyViewLayout = null;

    // The subclass fields are cleared before the base binding clears its own.
    super.unbind();
  }
}

/*
 * Binds the four required views of BaseFacebookPhotoFragment from the inflated layout to its
 * fields and clears them on unbind. The BaseFragment fields are handled by the superclass binding.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class BaseFacebookPhotoFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseFacebookPhotoFragment target;

  @UiThread
  public BaseFacebookPhotoFragment_ViewBinding(BaseFacebookPhotoFragment target, View source) {
    super(target, source);

    this.target = target;

    // A required view that is missing or of the wrong type makes binding throw at once, instead of
    // leaving a null field.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mRootLayout'", CoordinatorLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.stv_empty_data, "field 'mEmptyView'", TextView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mContentRecycler = Utils.findRequiredViewAsType(source, R.id.rv_facebook_media, "field 'mContentRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseFacebookPhotoFragment target = this.target;
    // Unbinding twice throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mEmptyView = null;
    target.mSwipeContainer = null;
    target.mContentRecycler = null;

    // The subclass fields are cleared first, then the superclass clears the BaseFragment fields.
    super.unbind();
  }
}

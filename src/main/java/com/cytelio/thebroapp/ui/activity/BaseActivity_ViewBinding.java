/*
 * Binds BaseActivity's view fields from a source view and clears them again. The constructor fills
 * each field with an optional lookup that leaves it null when the layout lacks that id, and
 * unbind() nulls every field and drops the target, so a second unbind throws.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.BroLoader;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // The content view is looked up directly, without the type-checked optional lookup used for
    // the other fields.
    target.mRootView = source.findViewById(android.R.id.content);
    // The field description is passed so a wrong view type can be reported by field name.
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mToolbarContainer = Utils.findOptionalViewAsType(source, R.id.toolbar_view_container, "field 'mToolbarContainer'", FrameLayout.class);
    target.mBroLoader = Utils.findOptionalViewAsType(source, R.id.bro_loader, "field 'mBroLoader'", BroLoader.class);
    target.mWrapperMoPubAds = Utils.findOptionalViewAsType(source, R.id.wrapper_mopub_ads, "field 'mWrapperMoPubAds'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mToolbarContainer = null;
    target.mBroLoader = null;
    target.mWrapperMoPubAds = null;
  }
}

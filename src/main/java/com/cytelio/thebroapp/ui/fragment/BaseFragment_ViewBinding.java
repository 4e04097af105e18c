package com.cytelio.thebroapp.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.BroLoader;

/**
 * Binds BaseFragment's views. Both are optional and stay null when the layout lacks the id.
 */
public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.mWrapperMoPubAds = Utils.findOptionalViewAsType(source, R.id.wrapper_mopub_ads, "field 'mWrapperMoPubAds'", ViewGroup.class);
    target.mBroLoader = Utils.findOptionalViewAsType(source, R.id.bro_loader, "field 'mBroLoader'", BroLoader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWrapperMoPubAds = null;
    target.mBroLoader = null;
  }
}

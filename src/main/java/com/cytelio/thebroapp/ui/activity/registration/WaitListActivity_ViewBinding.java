/*
 * Binds WaitListActivity's queue text and refresh layout and attaches debounced click handlers.
 * The ads, Facebook and invite buttons call watchAds, connectFacebook and invite on the activity.
 * unbind detaches each listener, clears the fields and then the parent's bindings, and it throws
 * if called twice.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;

public class WaitListActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; it is set to null by unbind to mark the bindings as cleared.
   */
  private WaitListActivity target;

  /**
   * Each of the three view fields exists only so unbind can remove that button's listener.
   */
  private View view2131362034;

  private View view2131362018;

  private View view2131362026;

  @UiThread
  public WaitListActivity_ViewBinding(WaitListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTextViewQueue = Utils.findRequiredViewAsType(source, R.id.text_view_queue, "field 'mTextViewQueue'", TextView.class);
    // The view must be a SwipeRefreshLayout, or binding fails with an error naming
    // mSwipeRefreshLayout.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_watch_ads, "method 'watchAds'");
    view2131362034 = view;
    // Debouncing ignores repeat taps until the current click is handled, so one tap asks the
    // presenter for one ad.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.watchAds();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect_facebook, "method 'connectFacebook'");
    view2131362018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.connectFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite_bros, "method 'invite'");
    view2131362026 = view;
    // A double tap on invite opens one dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.invite();
      }
    });
  }

  @Override
  public void unbind() {
    WaitListActivity target = this.target;
    // Guard against a second unbind, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewQueue = null;
    target.mSwipeRefreshLayout = null;

    // The three listeners are detached before the parent unbinds, so the buttons no longer reach
    // the cleared activity.
    view2131362034.setOnClickListener(null);
    view2131362034 = null;
    view2131362018.setOnClickListener(null);
    view2131362018 = null;
    view2131362026.setOnClickListener(null);
    view2131362026 = null;

    super.unbind();
  }
}

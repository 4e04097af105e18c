/*
 * Connects the five share buttons of a SocialView to its click methods. It keeps a reference to
 * each button so unbind can detach the listeners again.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class SocialView_ViewBinding implements Unbinder {
  private SocialView target;

  private View facebookView;

  private View twitterView;

  private View whatsappView;

  private View emailView;

  private View messageView;

  @UiThread
  public SocialView_ViewBinding(final SocialView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not in source, and the description string names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.button_facebook, "method 'onFacebookSelected'");
    facebookView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession after one it has
    // handled, so a single tap fires each share action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookSelected();
      }
    });
    // The same local view variable is reused for every button. The field assignment is what keeps
    // each one for unbind.
    view = Utils.findRequiredView(source, R.id.button_twitter, "method 'onTwitterSelected'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_whatsapp, "method 'onWhatsappSelected'");
    whatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsappSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_email, "method 'onEmailSelected'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_message, "method 'onMessageSelected'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind call throw here. Only listeners are cleared
    // below, because this binding assigns no fields on the SocialView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    messageView.setOnClickListener(null);
    messageView = null;
  }
}

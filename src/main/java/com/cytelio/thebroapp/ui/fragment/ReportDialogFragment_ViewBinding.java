/*
 * Attaches ReportDialogFragment's annotated view fields and click handlers to views found in the
 * given source view, and detaches them again. The constructor assigns eleven fields, finding and
 * type-checking each required view. It also gives the screenshot, remove, cancel and send views a
 * DebouncingOnClickListener that forwards to screenshotClick, toggleScreenshotAttachment, cancel
 * and send. Those four views are stored here so unbind can remove their listeners, and unbind,
 * allowed once, nulls the target, every bound field and every stored view.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.ExpandableLayout;

/**
 * Has no superclass binding, so it implements Unbinder directly and has no parent constructor or
 * unbind to call.
 */
public class ReportDialogFragment_ViewBinding implements Unbinder {
  private ReportDialogFragment target;

  private View view2131362662;

  private View view2131362629;

  private View view2131362062;

  private View view2131362703;

  @UiThread
  public ReportDialogFragment_ViewBinding(final ReportDialogFragment target, View source) {
    // Stored first so unbind can clear the target's fields and reject a repeated call.
    this.target = target;

    View view;
    target.mUserNameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mUserNameTextView'", TextView.class);
    // This one view fills a field and carries a listener, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.screenshot, "field 'mScreenshotImageView' and method 'screenshotClick'");
    target.mScreenshotImageView = Utils.castView(view, R.id.screenshot, "field 'mScreenshotImageView'", ImageView.class);
    view2131362662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.screenshotClick();
      }
    });
    target.mComplainInput = Utils.findRequiredViewAsType(source, R.id.complain_text, "field 'mComplainInput'", EditText.class);
    target.mReasonValueTextView = Utils.findRequiredViewAsType(source, R.id.reason_value, "field 'mReasonValueTextView'", TextView.class);
    target.mExpandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_container, "field 'mExpandableLayout'", ExpandableLayout.class);
    // mArrow and mCross are plain View fields, so they are assigned without any type check.
    target.mArrow = Utils.findRequiredView(source, R.id.arrow, "field 'mArrow'");
    target.mCross = Utils.findRequiredView(source, R.id.cross, "field 'mCross'");
    view = Utils.findRequiredView(source, R.id.remove, "field 'mRemoveAttachTextView' and method 'toggleScreenshotAttachment'");
    target.mRemoveAttachTextView = Utils.castView(view, R.id.remove, "field 'mRemoveAttachTextView'", TextView.class);
    view2131362629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleScreenshotAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelView' and method 'cancel'");
    // mCancelView is a plain View, so the found view is assigned without castView.
    target.mCancelView = view;
    view2131362062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendTextView' and method 'send'");
    target.mSendTextView = Utils.castView(view, R.id.send, "field 'mSendTextView'", TextView.class);
    view2131362703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.send();
      }
    });
    // If this id is missing, construction fails after the listeners above are already attached.
    target.mReasonsRecyclerView = Utils.findRequiredViewAsType(source, R.id.reasons_list, "field 'mReasonsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDialogFragment target = this.target;
    // A second call fails here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameTextView = null;
    target.mScreenshotImageView = null;
    target.mComplainInput = null;
    target.mReasonValueTextView = null;
    target.mExpandableLayout = null;
    target.mArrow = null;
    target.mCross = null;
    target.mRemoveAttachTextView = null;
    target.mCancelView = null;
    target.mSendTextView = null;
    target.mReasonsRecyclerView = null;

    // Clearing each listener releases the anonymous class holding the target, so views that
    // outlive the binding do not keep the dialog fragment.
    view2131362662.setOnClickListener(null);
    view2131362662 = null;
    view2131362629.setOnClickListener(null);
    view2131362629 = null;
    view2131362062.setOnClickListener(null);
    view2131362062 = null;
    view2131362703.setOnClickListener(null);
    view2131362703 = null;
  }
}

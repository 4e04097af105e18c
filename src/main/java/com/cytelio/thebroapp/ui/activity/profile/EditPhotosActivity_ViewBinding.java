/*
 * Connects EditPhotosActivity to its layout: after the parent binding, the constructor looks up
 * each required view and assigns it to the matching field on target. It also wires the Continue
 * button's click to target.next(). unbind clears those fields and the click listener, then calls
 * the parent unbind, and it may run only once per binding.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;
import com.cytelio.thebroapp.ui.view.LockableScrollView;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;

public class EditPhotosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditPhotosActivity target;

  /**
   * Keeps the Continue button so that unbind can remove its click listener after the field on
   * target has been cleared.
   */
  private View view7f0a00e3;

  @UiThread
  public EditPhotosActivity_ViewBinding(final EditPhotosActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, so every field bound this
    // way is non-null once construction finishes.
    target.mThumbView = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'mThumbView'", ImageView.class);
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photos, "field 'mPhotosRecyclerView'", RecyclerView.class);
    target.mAnimatedView = Utils.findRequiredView(source, R.id.animated, "field 'mAnimatedView'");
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", BottomSheetLayout.class);
    // One lookup serves both the field and the click handler, which is why its description names
    // both. The view is then cast to Button, and the cast fails if the view has another type.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mButtonContinue' and method 'next'");
    target.mButtonContinue = Utils.castView(view, R.id.btn_continue, "field 'mButtonContinue'", Button.class);
    view7f0a00e3 = view;
    // The debouncing listener filters out clicks that follow too quickly after one another, so a
    // double tap reaches next() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", LockableScrollView.class);
  }

  @Override
  public void unbind() {
    EditPhotosActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbView = null;
    target.mPhotosRecyclerView = null;
    target.mAnimatedView = null;
    target.mBottomSheet = null;
    target.mButtonContinue = null;
    target.mScrollView = null;

    // Removing the listener means the button no longer holds a reference to the activity after
    // unbinding.
    view7f0a00e3.setOnClickListener(null);
    view7f0a00e3 = null;

    super.unbind();
  }
}

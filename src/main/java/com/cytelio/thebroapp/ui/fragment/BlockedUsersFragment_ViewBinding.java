/*
 * Binds the bottom sheet of BlockedUsersFragment to its field on construction and clears it on
 * unbind, chaining to the bro-list base binding for the inherited views.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.favorites.BaseBrosListFragment_ViewBinding;
import com.cytelio.thebroapp.ui.view.bottomsheet.BottomSheetLayout;

public class BlockedUsersFragment_ViewBinding extends BaseBrosListFragment_ViewBinding {
  private BlockedUsersFragment target;

  @UiThread
  public BlockedUsersFragment_ViewBinding(BlockedUsersFragment target, View source) {
    super(target, source);

    this.target = target;

    // Binding throws at once if the layout has no BottomSheetLayout with this id.
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", BottomSheetLayout.class);
  }

  @Override
  public void unbind() {
    BlockedUsersFragment target = this.target;
    // A second unbind throws, because the target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheet = null;

    super.unbind();
  }
}

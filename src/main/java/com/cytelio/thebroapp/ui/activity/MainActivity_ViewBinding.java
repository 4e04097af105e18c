/*
 * Fills MainActivity's four layout-bound view fields after the base class binds its own, and
 * unbind clears them again. Each lookup fails at once if its id is missing or holds a view of the
 * wrong type.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.DisabledViewPager;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    target.mMaterialSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mMaterialSearchView'", MaterialSearchView.class);
    target.mEditTextSearchView = Utils.findRequiredViewAsType(source, R.id.searchTextView, "field 'mEditTextSearchView'", EditText.class);
    target.disabledViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'disabledViewPager'", DisabledViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinator = null;
    target.mMaterialSearchView = null;
    target.mEditTextSearchView = null;
    target.disabledViewPager = null;

    // Base class fields are cleared after this class's own fields.
    super.unbind();
  }
}

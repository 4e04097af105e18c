/*
 * Binds the activity's pager. After the base bindings, the constructor looks up R.id.photos in the
 * source view and stores it in mPhotosViewPager, failing if the view is absent or of another type.
 * unbind clears it once, and a second call throws.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;

public class PhotosViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhotosViewActivity target;

  @UiThread
  public PhotosViewActivity_ViewBinding(PhotosViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mPhotosViewPager = Utils.findRequiredViewAsType(source, R.id.photos, "field 'mPhotosViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PhotosViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeated unbind fail at the check above.
    this.target = null;

    target.mPhotosViewPager = null;

    super.unbind();
  }
}

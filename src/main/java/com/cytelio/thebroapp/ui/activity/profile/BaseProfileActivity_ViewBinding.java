/*
 * Connects BaseProfileActivity to its layout: the constructor runs the parent binding, then looks
 * up the optional scroll view in the source view. unbind reverses this, and the two calls must
 * come in that order.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;

public class BaseProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseProfileActivity target;

  @UiThread
  public BaseProfileActivity_ViewBinding(BaseProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    // An optional lookup gives null instead of throwing when the layout has no R.id.scroll_view,
    // which matches the field's @Nullable.
    target.mParallaxScrollView = Utils.findOptionalViewAsType(source, R.id.scroll_view, "field 'mParallaxScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BaseProfileActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParallaxScrollView = null;

    super.unbind();
  }
}

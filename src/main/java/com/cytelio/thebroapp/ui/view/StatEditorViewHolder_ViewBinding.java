/*
 * Fills the five public view fields of a StatEditorViewHolder from a source view and clears them
 * on unbind, which can run only once per binding.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class StatEditorViewHolder_ViewBinding implements Unbinder {
  private StatEditorViewHolder target;

  @UiThread
  public StatEditorViewHolder_ViewBinding(StatEditorViewHolder target, View source) {
    this.target = target;

    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_container, "field 'expandableLayout'", ExpandableLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_stat_title, "field 'title'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.tv_stat_value, "field 'value'", TextView.class);
    // arrow is declared as a plain View, so the untyped lookup is used. The other four views are
    // checked against their declared class.
    target.arrow = Utils.findRequiredView(source, R.id.iv_arrow, "field 'arrow'");
    target.container = Utils.findRequiredViewAsType(source, R.id.content, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatEditorViewHolder target = this.target;
    // target is copied to a local and this.target is nulled before the fields are cleared, so a
    // repeated call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableLayout = null;
    target.title = null;
    target.value = null;
    target.arrow = null;
    target.container = null;
  }
}

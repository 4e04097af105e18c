/*
 * Binds InboxFragment's tab layout and pager fields to views found by id after the base binding
 * runs, and fails on a missing or wrongly typed view. unbind nulls both fields before the base
 * class clears its own, and a second unbind throws.
 */
package com.cytelio.thebroapp.ui.fragment.inbox;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.fragment.BaseFragment_ViewBinding;
import com.cytelio.thebroapp.ui.view.DisabledViewPager;
import com.google.android.material.tabs.TabLayout;

public class InboxFragment_ViewBinding extends BaseFragment_ViewBinding {
    private InboxFragment target;

    @UiThread
    public InboxFragment_ViewBinding(InboxFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", DisabledViewPager.class);
    }

    @Override
    public void unbind() {
        InboxFragment target = this.target;
        // Null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;

        super.unbind();
    }
}

/*
 * Binds FooterHolder's four views by id and sends button clicks to its onClickSeeMoreBros through
 * a debouncing listener, then undoes all of this in unbind. The button view is kept in
 * view7f0a0102 so that unbind can detach its click listener. unbind throws if it is called a
 * second time.
 */
package com.cytelio.thebroapp.ui.adapter.localbros;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class FooterHolder_ViewBinding implements Unbinder {
    private FooterHolder target;

    private View view7f0a0102;

    @UiThread
    public FooterHolder_ViewBinding(final FooterHolder target, View source) {
        this.target = target;

        target.mImageViewFooter = Utils.findRequiredViewAsType(source, R.id.iv_footer, "field 'mImageViewFooter'", ImageView.class);
        View view;
        // One lookup serves both the button field and the click target, and the error text names
        // both uses so a missing id reports each of them.
        view = Utils.findRequiredView(source, R.id.button_see_more_bros, "field 'button' and method 'onClickSeeMoreBros'");
        target.button = Utils.castView(view, R.id.button_see_more_bros, "field 'button'", Button.class);
        view7f0a0102 = view;
        // DebouncingOnClickListener drops rapid repeated taps, so a quick double tap calls
        // onClickSeeMoreBros only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSeeMoreBros();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.footer_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.footer_subtitle, "field 'subtitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FooterHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageViewFooter = null;
        target.button = null;
        target.title = null;
        target.subtitle = null;

        // Removing the listener drops its reference to target, so the holder is no longer
        // reachable through the button.
        view7f0a0102.setOnClickListener(null);
        view7f0a0102 = null;
    }
}

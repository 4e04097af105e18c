/*
 * Connects AuthenticatorActivity's two button fields and its wrapper field to views found in the
 * given root, and sends each button's clicks to loginByFacebook or loginByNumber through
 * debouncing listeners. Both clicked views are kept so unbind can detach their listeners. unbind
 * also nulls the activity's fields and works only once.
 */
package com.cytelio.thebroapp.ui.activity.auth;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.activity.BaseActivity_ViewBinding;

public class AuthenticatorActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared by unbind, which is also how a second unbind call is detected.
     */
    private AuthenticatorActivity target;

    private View view7f0a00ed;
    private View view7f0a00f0;

    @UiThread
    public AuthenticatorActivity_ViewBinding(final AuthenticatorActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws, using the description text, if the id is missing from source;
        // castView then checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.btn_login_with_fb, "field 'mButtonLoginFacebook' and method 'loginByFacebook'");
        target.mButtonLoginFacebook = Utils.castView(view, R.id.btn_login_with_fb, "field 'mButtonLoginFacebook'", Button.class);
        view7f0a00ed = view;
        // DebouncingOnClickListener ignores a repeat click that arrives right after the first, so
        // login is not started twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginByFacebook();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_phone_number, "field 'mButtonLoginWithPhone' and method 'loginByNumber'");
        target.mButtonLoginWithPhone = Utils.castView(view, R.id.btn_phone_number, "field 'mButtonLoginWithPhone'", Button.class);
        view7f0a00f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.loginByNumber();
            }
        });
        // The wrapper has no click handler, so it is not stored for unbind.
        target.mBaseWrapper = Utils.findRequiredViewAsType(source, R.id.ll_base_wrapper, "field 'mBaseWrapper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AuthenticatorActivity target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mButtonLoginFacebook = null;
        target.mButtonLoginWithPhone = null;
        target.mBaseWrapper = null;

        view7f0a00ed.setOnClickListener(null);
        view7f0a00ed = null;
        view7f0a00f0.setOnClickListener(null);
        view7f0a00f0 = null;

        // The base bindings are released last, after this class's own fields and listeners.
        super.unbind();
    }
}

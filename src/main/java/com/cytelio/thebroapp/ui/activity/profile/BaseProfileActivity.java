/*
 * Base for profile screens: on create it always shows the back button, and it binds an optional
 * scroll view from R.id.scroll_view that stays null in any layout without that id.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.os.Bundle;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.BaseMvpPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;

public abstract class BaseProfileActivity<T extends BaseMvpPresenter> extends BaseMvpActivity<T> {

    @BindView(R.id.scroll_view)
    @Nullable
    protected ScrollView mParallaxScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackButton();
    }

}

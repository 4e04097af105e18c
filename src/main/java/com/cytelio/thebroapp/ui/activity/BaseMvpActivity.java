package com.cytelio.thebroapp.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.contract.BaseMvpPresenter;
import com.cytelio.thebroapp.contract.BaseMvpView;

/**
 * Base for MVP screens, the activity twin of BaseFragment. The presenter is created and attached
 * before the layout is set, so a subclass can use mPresenter as soon as super.onCreate returns.
 */
public abstract class BaseMvpActivity<T extends BaseMvpPresenter> extends BaseActivity implements BaseMvpView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getPresenterInstance();
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @NonNull
    protected abstract T getPresenterInstance();

    @Override
    public Context getContext() {
        return this;
    }
}

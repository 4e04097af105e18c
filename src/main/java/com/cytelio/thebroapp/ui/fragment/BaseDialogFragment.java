/*
 * Base class for the app's modal dialogs, built on the presenter/view pattern. The host context is
 * captured as a BaseActivityCallback in onAttach, the presenter is created in onCreate, and
 * onCreateView sets up a title-less, non-cancelable dialog window, inflates the subclass layout,
 * binds its views and attaches the presenter. onDestroyView reverses this by detaching the
 * presenter and unbinding the views. Errors are forwarded to the host activity, and dismiss events
 * are passed on to the activity or parent fragment.
 */
package com.cytelio.thebroapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelio.thebroapp.contract.BaseMvpPresenter;
import com.cytelio.thebroapp.contract.BaseMvpView;
import com.cytelio.thebroapp.interfaces.BaseActivityCallback;
import com.trello.navi.component.support.NaviDialogFragment;

public abstract class BaseDialogFragment <T extends BaseMvpPresenter> extends NaviDialogFragment implements BaseMvpView {

    private Unbinder mUnbinder;
    private BaseActivityCallback mBaseActivityCallback;
    /**
     * Created once per fragment instance in onCreate, so the same presenter is re-attached each
     * time the view is recreated.
     */
    protected T mPresenter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement BaseActivityCallback; otherwise attaching fails with a
        // ClassCastException that names the activity class.
        try {
            mBaseActivityCallback = (BaseActivityCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getLocalClassName() + " must implement " +
                    BaseActivityCallback.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so mPresenter is already set when attachView is
        // called there.
        mPresenter = getPresenterInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The dialog content is set only after onCreateView returns, so requesting the no-title
        // feature here still comes before any content is added, as Android requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside the dialog do not close it, so it closes only through an
        // explicit dismiss.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // The window resizes when the soft keyboard opens, instead of letting the keyboard cover
        // the input fields.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(getLayoutResourceId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mPresenter.attachView(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is detached before the bound views are released, so it stops calling into
        // this view before those fields are cleared.
        mPresenter.detachView();
        if (mUnbinder != null) mUnbinder.unbind();
        // For a retained instance that still has a dialog, the dismiss message is cleared so that
        // dismissing the dialog does not send it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        Fragment parentFragment = getParentFragment();
        // The activity has priority. The parent fragment is notified only when the activity is not
        // a listener, so at most one of them receives the event.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        } else if (parentFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parentFragment).onDismiss(dialog);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBaseActivityCallback = null;
    }

    @Override
    public void showError(@StringRes int messageResId) {
        // The callback is null after onDetach, so an error raised while detached is silently
        // dropped.
        if (mBaseActivityCallback != null) {
            mBaseActivityCallback.showError(messageResId);
        }
    }

    @Override
    public void showError(@NonNull String message) {
        if (mBaseActivityCallback != null) {
            mBaseActivityCallback.showError(message);
        }
    }

    @NonNull
    protected abstract T getPresenterInstance();

    @LayoutRes
    protected abstract int getLayoutResourceId();

    protected abstract String getFragmentTag();


    /**
     * Shows the dialog under the tag supplied by the subclass, so callers do not pass a tag
     * themselves.
     */
    public void show(FragmentManager fragmentManager) {
        this.show(fragmentManager, getFragmentTag());
    }
}

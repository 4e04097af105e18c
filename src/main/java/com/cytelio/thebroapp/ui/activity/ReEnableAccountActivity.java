/*
 * Lets a user whose account is disabled either re-enable it or log out, handing both actions to a
 * ReEnableAccountPresenter created by getPresenterInstance. The presenter answers through the View
 * methods: toggleLoaderVisibility shows or hides a loader, and startMainActivity moves on to the
 * main or location-permission screen in a fresh task.
 */
package com.cytelio.thebroapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ReEnableAccountContract;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.presenter.ReEnableAccountPresenter;
import com.safedk.android.utils.Logger;

/**
 * Activity which offers the user to re-enable a disabled account or to log out
 *
 */

public class ReEnableAccountActivity extends BaseMvpActivity<ReEnableAccountContract.Presenter>
        implements ReEnableAccountContract.View
{

    public static Intent newIntent(final Context context)
    {
        Intent intent = new Intent(context, ReEnableAccountActivity.class);
        return intent;
    }

    @Override
    @NonNull
    protected ReEnableAccountContract.Presenter getPresenterInstance()
    {
        return new ReEnableAccountPresenter();
    }

    @Override
    public void startMainActivity() {
        Intent intent;
        // Both checks must pass to go straight to the main screen; if either permission or
        // location services is missing, the permission screen opens instead.
        if(LocationManager.isLocationPermissionGranted(this) && LocationManager.isLocationEnabled(this)) {
            intent = MainActivity.newIntent(this);
        }
        else {
            intent = LocationPermissionActivity.newIntent(this);
        }
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back cannot return
        // here; finish() ends this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        safedk_Activity_startActivity(this, intent);
        finish();
    }

    @OnClick(R.id.btn_re_enable)
    void reEnableAccount()
    {
        // Offline taps never reach the presenter; an error is shown instead.
        if (App.isInternetConnectionAvailable())
        {
            mPresenter.reEnableAccount();
        }
        else
        {
            showError(R.string.internet_connection_unavailable);
        }
    }

    @OnClick(R.id.btn_cancel)
    void logout()
    {
        mPresenter.logout();
    }

    @Override
    public void toggleLoaderVisibility(final boolean show, @StringRes final int loaderMessageRes)
    {
        // getString runs in both branches, so loaderMessageRes must be a valid string id even when
        // hiding.
        if (show)
        {
            showLoader(getString(loaderMessageRes));
        }
        else
        {
            hideLoader(getString(loaderMessageRes));
        }
    }

    // Logs the call and starts the activity unless the intent is null
    public static void safedk_Activity_startActivity(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of reaching startActivity.
        if (intent == null)
        {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_re_enable_account;
    }
}

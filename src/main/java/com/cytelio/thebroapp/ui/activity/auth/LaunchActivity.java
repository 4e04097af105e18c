/*
 * Entry screen with no layout. It passes the intent's data URI and blocked flag to the presenter,
 * opens a Branch session whose result also goes to the presenter, and on Android O and later
 * creates two notification channels. The presenter then calls one of the open methods or
 * chooseFlow. Each of these starts the next screen and finishes this one, except
 * startRegistrationFlow, which leaves it on the back stack.
 */
package com.cytelio.thebroapp.ui.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cytelio.thebroapp.contract.LaunchContract;
import com.cytelio.thebroapp.fcm.NotificationUtils;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.presenter.LaunchPresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.ReEnableAccountActivity;
import com.cytelio.thebroapp.ui.activity.registration.BasicInfoActivity;
import com.cytelio.thebroapp.ui.activity.registration.WaitListActivity;

import io.branch.referral.Branch;

import timber.log.Timber;

public class LaunchActivity extends BaseMvpActivity<LaunchContract.Presenter> implements LaunchContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the deep-link data and the blocked flag before the Branch session
        // starts.
        mPresenter.initialize(getIntent().getData(),
                getIntent().getBooleanExtra("is_user_blocked", false));
        initBranchSession();
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createNotificationChannel(getApplicationContext(),"match.wav");
            NotificationUtils.createNotificationChannel(getApplicationContext(),"push.wav");
        }
    }

    @NonNull
    @Override
    protected LaunchContract.Presenter getPresenterInstance() {
        return new LaunchPresenter();
    }

    @Override
    protected int getLayoutResourceId() {
        // No layout resource is given for this screen.
        return 0;
    }

    private void initBranchSession() {
        // The callback passes Branch's referring params and error straight to the presenter; the
        // session uses the data URI of the current intent.
        Branch.getInstance().initSession((referringParams, error) ->
                mPresenter.parseBranchData(referringParams, error), getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the new one; nothing is
        // re-initialized here.
        this.setIntent(intent);
    }

    @Override
    public void chooseFlow(final int step, @Nullable String declineReason) {
        // Any step value other than 0, 1 or 2 matches no case, so no screen opens and this one
        // stays.
        Timber.d("chooseFlow: status = %s, declineReason = %s", step, declineReason);
        // 0: still on the wait list, 1: approved, 2: declined
        switch (step) {
            case 0:
                openWaitListScreen();
                break;
            case 2:
                openUserDeclinedScreen(declineReason);
                break;

            case 1:
                // An approved user goes to the main screen with no organization id.
                openMainScreen(null);
                break;
        }
    }

    @Override
    public void showError(@StringRes int messageRes) {

    }

    @Override
    public void showError(@NonNull String message) {

    }

    public void openUserDeclinedScreen(@Nullable String declineReason) {
        // The declined reason goes to the wait-list screen, with its flag set to true.
        startActivity(WaitListActivity.newIntent(this, true, declineReason));
        finish();
    }

    @Override
    public void openMainScreen(@Nullable String organizationId) {
        Intent intent;
        // Same check as in AuthenticatorActivity: the main screen needs both the permission and
        // location services on, and the organization id is passed only on that path.
        if (LocationManager.isLocationPermissionGranted(this)
                && LocationManager.isLocationEnabled(this)) {
            intent = MainActivity.newIntent(LaunchActivity.this, organizationId);
        } else {
            intent = LocationPermissionActivity.newIntent(LaunchActivity.this);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void startRegistrationFlow(int step) {
        // Unlike the other routes, this does not call finish, so this screen stays on the back
        // stack.
        startActivity(BasicInfoActivity.newIntent(this, step));
    }

    @Override
    public void openWaitListScreen() {
        startActivity(WaitListActivity.newIntent(this));
        finish();
    }

    @Override
    public void openReEnableAccountScreen() {
        startActivity(ReEnableAccountActivity.newIntent(this));
        finish();
    }

    @Override
    public void openAuthenticatorScreen(boolean isUserBlocked) {
        Intent intent = new Intent(this, AuthenticatorActivity.class);
        // Uses the same extra key that AuthenticatorActivity.checkIntent reads to decide whether
        // to show its blocked dialog.
        intent.putExtra("is_user_blocked", isUserBlocked);
        startActivity(intent);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}

/*
 * Blocks the user until fine-location permission is granted and device location is on, then moves
 * on. The button asks for the permission. The permission result and onResume both re-check both
 * conditions and call proceed when they hold, sending the user to app or location settings where
 * needed. proceed either returns RESULT_OK to a caller that passed the dismiss flag or asks the
 * presenter to check the profile. The presenter answers through startAuthenticationFlow or
 * startMainFlow.
 */
package com.cytelio.thebroapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.OnClick;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.LocationPermissionContract;
import com.cytelio.thebroapp.manager.LocationManager;
import com.cytelio.thebroapp.presenter.LocationPermissionPresenter;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.safedk.android.utils.Logger;

public class LocationPermissionActivity extends BaseMvpActivity<LocationPermissionContract.Presenter> implements
        LocationPermissionContract.View {

    /**
     * Ties the requestPermissions call in locationsClick to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_CODE = 222;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        // Clears the task, so this screen becomes the only one in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent newIntent(Context context, boolean b) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        // With true, proceed finishes with RESULT_OK instead of checking the profile.
        intent.putExtra("should_dismiss", b);
        return intent;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_location_permissions;
    }

    @NonNull
    @Override
    protected LocationPermissionContract.Presenter getPresenterInstance() {
        return new LocationPermissionPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.location_permission);
        // The back arrow is hidden, since the screen expects the location conditions to be met
        // before leaving.
        hideBackButton();
    }

    @OnClick(R.id.btn_enable_locations)
    void locationsClick() {
        // Three cases: no permission leads to the system prompt; permission without location
        // services opens location settings; both present continue at once.
        if (!LocationManager.isLocationPermissionGranted(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_CODE);
        } else {
            if (!LocationManager.isLocationEnabled(this)) {
                openLocationSettings();
            } else {
                proceed();
            }
        }
    }

    private void proceed() {
        if (getIntent().getBooleanExtra("should_dismiss", false)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            mPresenter.checkProfile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_CODE) {
            // An empty grantResults array, which can occur when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!LocationManager.isLocationEnabled(this)) {
                    openLocationSettings();
                } else {
                    proceed();
                }
            } else {
                // A denial where the system no longer offers a rationale sends the user to the
                // app's details page, because the prompt cannot be shown again from here.
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    openAppSettings();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches the return from either settings screen. If both conditions now hold, the flow
        // continues without another button press.
        if (LocationManager.isLocationPermissionGranted(this) && LocationManager.isLocationEnabled(this)) {
            proceed();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI scheme targets this app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        safedk_Activity_startActivity(this, intent);
    }

    private void openLocationSettings() {
        safedk_Activity_startActivity(this,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void startAuthenticationFlow() {
        Intent intent = new Intent(this, LaunchActivity.class);
        // Clears the task so the user cannot navigate back to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        safedk_Activity_startActivity(this, intent);
    }

    @Override
    public void startMainFlow() {
        Intent intent = MainActivity.newIntent(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        safedk_Activity_startActivity(this, intent);
    }

    // Logs the call and starts the activity, skipping a null intent.
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

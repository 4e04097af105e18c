/*
 * Checks the current Facebook access token and acts on its state. A missing token is ignored. An
 * expired one sends the user to AuthenticatorActivity. A live one triggers an async refresh, and
 * this class receives the outcome as its own callback, logging any failure.
 */
package com.cytelio.thebroapp.manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookException;

import timber.log.Timber;

public class FacebookTokenManager implements AccessToken.AccessTokenRefreshCallback {

    public void verifyFacebookToken(Context context) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            onNoFacebookTokenDetected();
        } else if (accessToken.isExpired()) {
            onFacebookTokenExpired(context);
        } else {
            onFacebookTokenActive(accessToken);
        }
    }


    private void onNoFacebookTokenDetected() {
        // Nothing to do. User is not logged in
    }

    public void onFacebookTokenExpired(Context context) {
        Intent intent = AuthenticatorActivity.newIntent(context, true);
        // NEW_TASK allows the start from a non-Activity context, and CLEAR_TASK drops the existing
        // back stack, so only the authenticator screen remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private void onFacebookTokenActive(@NonNull AccessToken accessToken) {
        // Passes this as the callback, so the result arrives in OnTokenRefreshed or
        // OnTokenRefreshFailed below.
        AccessToken.refreshCurrentAccessTokenAsync(this);
    }

    @Override
    public void OnTokenRefreshed(AccessToken accessToken) {
        // Nothing to do. Token refreshed successfully
    }

    @Override
    public void OnTokenRefreshFailed(FacebookException e) {
        Timber.e(e);
    }
}

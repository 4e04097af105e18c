// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in is local: see
// login.LoginManager). Tokens last 60 days; refreshing renews the current one.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class AccessToken {
    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    private static volatile AccessToken current;

    private final String token, userId;
    private final long expires;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        this.expires = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /**
     * No server is asked, unlike the SDK: the current token is swapped for a copy lasting 60 days
     * from now, and only the callback is posted.
     */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken old = current;
        Handler main = new Handler(Looper.getMainLooper());
        if (old == null) {
            main.post(() -> callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh")));
        } else {
            AccessToken renewed = new AccessToken(old.token, old.userId);
            current = renewed;
            main.post(() -> callback.OnTokenRefreshed(renewed));
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}

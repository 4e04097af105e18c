// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a local sign-in with no Facebook
// server. Logging in grants the asked permissions to the local account named by the system
// property facebook.id (default "local") and hands the callback a token "fb-local-<id>", which the
// backend stand-in takes as the account key. The account's /me fields (birthday as MM/dd/yyyy,
// gender, name) come from the system properties facebook.<field> (see GraphRequest), so the app's
// own checks decide on them.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.LinkedHashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The last registered callback gets the next login's result. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        String id = System.getProperty("facebook.id", "local");
        AccessToken token = new AccessToken("fb-local-" + id, id);
        AccessToken.setCurrentAccessToken(token);
        LoginResult result = new LoginResult(token, new LinkedHashSet<>(permissions));
        FacebookCallback<LoginResult> target = callback;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(result));
    }
}

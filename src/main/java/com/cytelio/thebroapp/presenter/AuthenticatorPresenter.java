/*
 * Runs Facebook sign-in: it asks for read permissions and asks again until birthday access is
 * granted. It then fetches birthday and gender through the Graph API, checks them, and logs into
 * the app backend with the Facebook token. Depending on the profile, it opens re-enable,
 * registration or the main screen. initialize must run before handleOnActivityResult, because it
 * creates the callback manager. Rejected or failed logins log out of Facebook, and most of them
 * re-enable the login button.
 */
package com.cytelio.thebroapp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.api.ErrorUtils;
import com.cytelio.thebroapp.api.GeneralErrorHandler;
import com.cytelio.thebroapp.contract.AuthenticatorContract;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.auth.AuthenticatorActivity;
import com.cytelio.thebroapp.util.Analytics;
import com.cytelio.thebroapp.util.EmptyActionHandler;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.ProfileUtils;
import com.cytelio.thebroapp.util.Utils;
import com.cytelio.thebroapp.util.beldetroUtil.BeldeTroHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import timber.log.Timber;

public class AuthenticatorPresenter extends BaseMvpPresenterImpl<AuthenticatorContract.View> implements
        AuthenticatorContract.Presenter {

    /**
     * handleFBLoginResult requires user_birthday to be among the permissions just granted, and the
     * same list is used when asking again.
     */
    public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("email", "user_friends",
            "public_profile", "user_photos", "user_birthday", "user_location", "user_likes");
    /**
     * Created in setupFacebookManager; it is null until initialize has run.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void initialize() {
        // App data is cleared on every initialize, before the Facebook callback is registered.
        Utils.clearApplicationData(view.getContext());
        setupFacebookManager();
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the activity result on is what makes the registered FacebookCallback fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startLoginViaFacebook(Activity activity) {
        Analytics.trackEvent("Login Tap");
        loginViaFacebook(LoginManager.getInstance(), activity);
    }

    private void loginViaFacebook(LoginManager loginManager, Activity activity) {
        if (App.isInternetConnectionAvailable()) {
            loginManager.logInWithReadPermissions(activity, FACEBOOK_PERMISSIONS);
        } else {
            view.showSnackbar(R.string.internet_connection_unavailable);
        }
    }

    private void setupFacebookManager() {
        mCallbackManager = CallbackManager.Factory.create();

        final LoginManager loginManager = LoginManager.getInstance();

        // The callback is registered on the shared LoginManager instance, which loginViaFacebook
        // also uses.
        loginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Timber.d("Facebook token: %s", loginResult.getAccessToken().getToken());
                // The view can already be detached when Facebook answers, and then the result is
                // dropped.
                if (view != null) {
                    handleFBLoginResult(loginResult, loginManager);
                } else {
                    Timber.d("View was already detached");
                }
            }

            @Override
            public void onCancel() {
                Analytics.trackEvent("FACEBOOK_LOGIN_CANCELED", "desc", "Facebook login cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                Timber.e(exception.getMessage());
                Analytics.trackLoginErrorEvent(exception.toString());

                handleFBLoginException(loginManager);
            }
        });
    }

    private void handleFBLoginResult(final LoginResult loginResult, final LoginManager loginManager) {

        // Without birthday access the same permission prompt opens again, so the user loops until
        // granting it or cancelling. The cast needs the view to be an AuthenticatorActivity.
        if (!loginResult.getRecentlyGrantedPermissions().contains("user_birthday")) {
            loginManager.logInWithReadPermissions((AuthenticatorActivity) view, FACEBOOK_PERMISSIONS);
        } else {
            view.setLoginButtonEnabled(false, R.string.please_wait);
            requestFBUser(loginResult);
        }
    }

    private void handleFBLoginException(LoginManager loginManager) {
        loginManager.logOut();
        if (view != null) {
            view.showFBErrorDialog();
        }
    }

    private void requestFBUser(LoginResult loginResult) {
        String fbToken = loginResult.getAccessToken().getToken();
        // The Graph callback gets a fresh LoginManager.getInstance() for logging out on later
        // failures.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                (jsonObject, response) -> onFbUserReceived(jsonObject, fbToken, LoginManager.getInstance())
        );
        Bundle parameters = new Bundle();
        // Only birthday and gender are requested, which are the two fields validateMandatoryFields
        // checks.
        parameters.putString("fields", "birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void onFbUserReceived(JSONObject object, String fbToken, LoginManager loginManager) {

        if (view != null) {
            if (object != null) {
                validateMandatoryFields(object, fbToken, loginManager);
            } else {
                Timber.e("Facebook graph request doesn't return JSON with mandatory fields");
                Analytics.trackLoginErrorEvent("Facebook graph request doesn't return JSON with mandatory fields");
                loginManager.logOut();
                view.setLoginButtonEnabled(true, R.string.connect_with_fb);
            }
        } else {
            Timber.d("View was already detached");
            loginManager.logOut();
        }
    }

    private void validateMandatoryFields(JSONObject object, String fbToken, LoginManager loginManager) {
        // The birthday is checked first, so a user failing both checks sees only the under-age
        // dialog.
        if (ProfileUtils.validateFBBirthDate(object)) {
            if (ProfileUtils.validateGender(object)) {
                loginFacebook(fbToken);
            } else {
                loginManager.logOut();
                Analytics.trackEvent("Login Error", "type", "Female Facebook Gender");
                view.setLoginButtonEnabled(true, R.string.connect_with_fb);
                view.showFemaleDialog();
            }
        } else {
            loginManager.logOut();
            Analytics.trackEvent("Login Error", "type", "Age Below 18");
            view.setLoginButtonEnabled(true, R.string.connect_with_fb);
            view.showUnderAgeDialog();
        }
    }

    private void loginFacebook(String fbToken) {
        // The stored session is cleared before the backend call, so a failed login leaves no old
        // session behind.
        mDataManager.clearCurrentUserSession();
        // Users coming from the wait list connect the Facebook account; everyone else logs in with
        // it.
        Observable<Profile> observable = view.isFromWaitList() ?
                mApiManager.connectFacebook(fbToken) :
                mApiManager.loginFacebook(fbToken);
        addSubscription(observable
                .subscribe(
                        profile -> {
                            // Any successful response clears the wait-list flag, whichever screen
                            // follows.
                            App.getSPManager().setIsInWaitList(false);
                            mDataManager.storeProfile(profile);
                            Analytics.trackProfile(profile);

                            // A disabled account takes priority over a new one. Only existing,
                            // enabled accounts log in to BeldeTro before opening the main screen.
                            if (profile.isDisabled()) {
                                view.showReEnableAccountScreen();
                            } else if (profile.isNew()) {
                                //begin onboarding
                                view.startRegistrationFlow(0);
                                // Sent after the registration screen starts, and not tracked in
                                // the presenter's subscriptions.
                                sendInviteeId();
                            } else {
                                //begin main screen
                                BeldeTroHelper.login();
                                view.startMainActivity();
                            }
                        },
                        new GeneralErrorHandler(
                                view,
                                (throwable, errorBody, errorStringRes) -> {
                                    // Every backend error logs out of Facebook and re-enables the
                                    // button before the error type is looked at.
                                    LoginManager.getInstance().logOut();
                                    view.setLoginButtonEnabled(true, R.string.connect_with_fb);
                                    if (ErrorUtils.isUserBlocked(errorBody)) {
                                        view.showBlockedDialog();
                                        Analytics.trackLoginErrorEvent("User is blocked");
                                    } else {
                                        String errorStr = ErrorUtils.getErrorMessage(errorBody);
                                        // When the error body has no message, a fixed fallback
                                        // text is tracked instead.
                                        Analytics.trackLoginErrorEvent(errorStr == null ? "Unable to login with Facebook token" : errorStr);
                                        view.showSnackbar(R.string.unexpected_error);
                                    }
                                }
                        )
                )
        );
    }

    private void sendInviteeId() {
        long inviteeId = App.getSPManager().getInvitationSenderId();
        // Only a positive sender id is sent; 0 or a negative value skips the call.
        if (inviteeId > 0) {
            mApiManager.sendInviteeId(String.valueOf(inviteeId))
                    .subscribe(new EmptyActionHandler(), new EmptyErrorHandler("sendInviteeId failed")
                    );
        }
    }


}

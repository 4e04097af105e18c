/*
 * Runs phone-number login around a PhoneNumberAuthenticationBloc held in a ViewModel, so the bloc
 * lives on while the activity is recreated. The activity renders every state the bloc emits and
 * forwards view events to the bloc. It also does the Firebase work the bloc is not given: sending
 * the SMS code when the bloc calls sendSmsCode, and turning a credential into a Firebase ID token.
 * The verification id, resend token and token pass through the shared-preferences storage, and the
 * bloc's factory receives the same preferences. The bloc's weak activity reference is reset on
 * each creation, and the state subscription is disposed on destroy.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.framework.android.AndroidActivityBoundSoftKeyboard;
import com.cytelio.thebroapp.framework.network.RetrofitFactory;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.LoginWithPhoneNumberStorage;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.LoginWithPhoneNumberStorageSharedPreferencesImpl;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationBloc;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberAuthenticationState;
import com.cytelio.thebroapp.ui.activity.auth.phone.bloc.PhoneNumberBlocViewModelFactory;
import com.cytelio.thebroapp.ui.activity.auth.phone.view.PhoneNumberComposeView;
import com.cytelio.thebroapp.ui.activity.auth.phone.view.PhoneNumberViewEventObserver;
import com.cytelio.thebroapp.ui.activity.registration.BasicInfoActivity;
import com.cytelio.thebroapp.ui.view.ViewWindow;
import com.cytelio.thebroapp.util.Utils;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import io.reactivex.CompletableEmitter;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Login by phone number. The bloc keeps the state; Firebase sends the SMS code and turns the code
 * the user enters into a token, which the bloc checks with the app's server. A known user goes
 * back through LaunchActivity, a new one starts the registration in phone mode.
 */
public class PhoneNumberActivity extends AppCompatActivity implements ViewWindow, PhoneNumberViewEventObserver {

    /**
     * Obtained from ViewModelProvider, so a recreated activity gets the same bloc instance back
     * instead of a new one.
     */
    private PhoneNumberAuthenticationBloc mBloc;
    private PhoneNumberComposeView mComposeView;
    private LoginWithPhoneNumberStorage mStorage;
    /**
     * Disposed in onDestroy; without that, the longer-lived bloc would keep calling render on a
     * destroyed activity and its view.
     */
    private Disposable mStateSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        mStorage = new LoginWithPhoneNumberStorageSharedPreferencesImpl(preferences);
        // The factory only runs when this activity scope has no bloc yet. After a rotation the
        // existing bloc is returned, and the new RetrofitFactory, preferences and device id passed
        // here go unused.
        mBloc = new ViewModelProvider(this,
                new PhoneNumberBlocViewModelFactory(new RetrofitFactory(this), preferences, Utils.getDeviceId(this)))
                .get(PhoneNumberAuthenticationBloc.class);
        // Refreshed on every creation: the bloc outlives a rotated activity.
        mBloc.activity = new WeakReference<>(this);

        mComposeView = new PhoneNumberComposeView(this, this, this, new AndroidActivityBoundSoftKeyboard(this));
        // This subscription is the only path from bloc state to the screen: every emitted state
        // goes through render.
        mStateSubscription = mBloc.getStateStream().subscribe(this::render);
    }

    @Override
    protected void onDestroy() {
        // The state stream is cut before the compose view is disposed, so no state can reach a
        // disposed view.
        mStateSubscription.dispose();
        mComposeView.dispose();
        super.onDestroy();
    }

    private void render(PhoneNumberAuthenticationState state) {
        // An error is shown and consumed without looking at the other flags, so an error state
        // never navigates. The error-free copy that follows is rendered on its own pass.
        if (state.hasError()) {
            mComposeView.showError(state.getError());
            // Pushes the same state without the error, which renders it.
            mBloc.clearStateError();
            return;
        }
        // Authenticated is checked before registered. The authenticated exit clears the whole task
        // so back cannot return into login; the registered exit only finishes this screen.
        if (state.isAuthenticated()) {
            startActivity(new Intent(this, LaunchActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (state.isRegistered()) {
            // Mode 1 registers with the phone number.
            startActivity(BasicInfoActivity.newIntent(this, 1));
            finish();
        } else {
            mComposeView.setState(state);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Called by the bloc off the main thread. The emitter completes once Firebase has sent the
     * code, or fails with Firebase's error.
     */
    public void sendSmsCode(String number, CompletableEmitter emitter) {
        // The Firebase call is made on the main thread, and setActivity ties the verification
        // callbacks to this activity. The 60 second timeout bounds how long Firebase waits to pick
        // up the code automatically.
        runOnUiThread(() -> PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                        .setPhoneNumber(number)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(this)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onCodeSent(@NonNull String verificationId,
                                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                                // The verification id is stored before the emitter completes,
                                // because a code typed later is paired with it in
                                // onVerificationCodeSubmitted. The resend token is kept for a
                                // later resend.
                                mStorage.storeVerificationId(verificationId);
                                mStorage.storeResendToken(token);
                                emitter.onComplete();
                            }

                            @Override
                            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                                // The code was read or verified on the device itself.
                                emitter.onComplete();
                                // When Firebase supplies the SMS code, it is put into the view's
                                // code field. Without a code the credential is already verified,
                                // and sign-in starts at once.
                                if (credential.getSmsCode() != null) {
                                    mComposeView.setOneTimeCode(credential.getSmsCode());
                                } else {
                                    signIn(credential);
                                }
                            }

                            @Override
                            public void onVerificationFailed(@NonNull FirebaseException e) {
                                Timber.e(e, "Phone verification failed");
                                // The bloc receives Firebase's exception through the emitter; the
                                // activity shows nothing itself here.
                                emitter.onError(e);
                            }
                        })
                        .build()));
    }

    @Override
    public void onPhoneNumberSubmitted(String number) {
        // Only non-empty, trimmed numbers arrive here from PhoneNumberInputView.
        mBloc.onPhoneNumberSubmitted(number);
    }

    @Override
    public void onContactUs() {
        // Opens the device's mail app, addressed to the support mailbox.
        Utils.openEmailClient(this, "help@appsite.example");
    }

    @Override
    public void onNewVerificationCodeRequested() {
        mBloc.onNewVerificationCodeRequested();
    }

    @Override
    public void onVerificationCodeSubmitted(String code) {
        // Pairs the typed code with the verification id saved in onCodeSent, then follows the same
        // sign-in path as instant verification.
        signIn(PhoneAuthProvider.getCredential(mStorage.getVerificationId(), code));
    }

    // The Firebase ID token of the signed-in number is what the bloc sends to the server.
    private void signIn(PhoneAuthCredential credential) {
        // Sign-in takes two async steps. First it signs in with the credential, then it fetches
        // the user's ID token with forceRefresh true, so a fresh token is issued rather than a
        // cached one. Every listener is scoped to this activity, so the Tasks API removes them
        // when the activity stops, and a result arriving after that is not handled.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnSuccessListener(this, authResult -> authResult.getUser().getIdToken(true)
                        .addOnSuccessListener(this, tokenResult -> {
                            // The bloc reads the token back from the storage it is handed, so the
                            // token has to be stored before this call.
                            mStorage.setToken(tokenResult.getToken());
                            mBloc.onVerificationCodeSubmitted(mStorage);
                        })
                        .addOnFailureListener(this, mComposeView::showError))
                .addOnFailureListener(this, mComposeView::showError);
    }
}

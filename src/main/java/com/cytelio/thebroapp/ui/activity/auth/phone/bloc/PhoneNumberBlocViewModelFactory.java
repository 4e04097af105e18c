/*
 * Builds the phone sign-in ViewModel together with its whole dependency graph. That graph is a
 * preferences-backed number store and a verification service that calls the API through a Retrofit
 * gateway, with secret and metadata stores and the device id. Each create call builds a fresh
 * graph.
 */
package com.cytelio.thebroapp.ui.activity.auth.phone.bloc;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cytelio.thebroapp.framework.infrastructure.authentication.AppDelegatingAuthenticationMetadataStorage;
import com.cytelio.thebroapp.framework.infrastructure.authentication.phone.GatewayDelegatingVerificationService;
import com.cytelio.thebroapp.framework.infrastructure.authentication.phone.PreferencesBackedPhoneNumberStorage;
import com.cytelio.thebroapp.framework.infrastructure.authentication.phone.RetrofitPhoneAuthenticationApiGateway;
import com.cytelio.thebroapp.framework.infrastructure.security.PreferencesSecretMetadataStorage;
import com.cytelio.thebroapp.framework.network.RetrofitFactory;

public class PhoneNumberBlocViewModelFactory implements ViewModelProvider.Factory {

    private final RetrofitFactory retrofitFactory;
    private final SharedPreferences preferences;
    /**
     * Is passed to the verification service unchanged.
     */
    private final String deviceId;

    public PhoneNumberBlocViewModelFactory(RetrofitFactory retrofitFactory,
                                           SharedPreferences preferences,
                                           String deviceId) {

        this.retrofitFactory = retrofitFactory;
        this.preferences = preferences;
        this.deviceId = deviceId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Compares the classes exactly, so a request for a subclass is refused; the unchecked cast
        // then matches the requested type.
        if (modelClass == PhoneNumberAuthenticationBloc.class) {
            // The gateway is obtained by calling create with its interface on the object that
            // retrofitFactory.create() returns, anew for every bloc.
            return (T)
                    new PhoneNumberAuthenticationBloc(
                            new PhoneNumberAuthenticationFacade(
                                    new PreferencesBackedPhoneNumberStorage(preferences),
                                    new GatewayDelegatingVerificationService(
                                            retrofitFactory.create().create(RetrofitPhoneAuthenticationApiGateway.class),
                                            new PreferencesSecretMetadataStorage(),
                                            new AppDelegatingAuthenticationMetadataStorage(),
                                            deviceId)));
        } else {
            // Any other class fails at once, and the message names the requested class.
            throw new IllegalArgumentException(
                    "Factory is designed to support only PhoneNumberAuthenticationBloc, whereas " +
                    modelClass.getCanonicalName() + " was requested.");
        }
    }
}

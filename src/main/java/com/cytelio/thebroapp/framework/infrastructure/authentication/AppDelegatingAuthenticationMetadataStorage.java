/*
 * Passes tokens to the app-wide preferences manager, where the network interceptor in
 * RetrofitFactory reads them through App.getSPManager().
 */
package com.cytelio.thebroapp.framework.infrastructure.authentication;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.infrastructure.authentication.AuthenticationMetadataStorage;

public class AppDelegatingAuthenticationMetadataStorage implements AuthenticationMetadataStorage {

    @Override
    public void putToken(String token) {
        App.getSPManager().setToken(token);
    }

}

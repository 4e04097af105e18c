/*
 * Stand-in for the backend's phone sign-in (users/login-by-kit-code, the second client's call in
 * GatewayDelegatingVerificationService). It takes the Firebase ID token the Firebase stand-in
 * issues ("firebase-phone:" + verified number): a number an account signed up with logs that
 * account in (profile and X_bro_token header: AUTHENTICATED); an unknown number gets a phone
 * secret for registerkituser ({"success":true,"phone_secret"}: REGISTERED); a token naming no
 * verified number answers {"success":false}.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

import backend.BroBackend.Account;

import static backend.BroBackend.require;

final class AuthEndpoints {

    private static final String FIREBASE_PHONE_TOKEN = "firebase-phone:";

    private AuthEndpoints() {
    }

    static void register(BroBackend b) {
        b.endpoint("users/login-by-kit-code", false, (account, form, exchange) -> {
            String token = require(form, "firebase_token");
            JsonObject result = new JsonObject();
            if (!token.startsWith(FIREBASE_PHONE_TOKEN)) {
                result.addProperty("success", false);
                return result;
            }
            String phone = token.substring(FIREBASE_PHONE_TOKEN.length());
            for (Account known : b.accounts.values()) {
                if (known.profile.has("phone") && phone.equals(known.profile.get("phone").getAsString())) {
                    return b.startSession(known, exchange);
                }
            }
            String secret = UUID.randomUUID().toString();
            b.phoneSecrets.put(secret, phone);
            result.addProperty("success", true);
            result.addProperty("phone_secret", secret);
            return result;
        });
    }
}

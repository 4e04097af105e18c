/*
 * Exchanges a verification code for a login with the backend and turns the reply into a
 * PhoneAuthenticationStatus. checkCode blocks the calling thread on the gateway call. An error
 * status becomes a CodeVerificationException built from the JSON error body. A successful reply
 * stores the x_bro_token header through the auth storage and then takes one of two paths. A result
 * with a success flag saves the phone secret and yields REGISTERED; otherwise the result is mapped
 * to a Profile on the main thread and AUTHENTICATED is returned. I/O and org.json failures are
 * wrapped in CodeVerificationException.
 */
package com.cytelio.thebroapp.framework.infrastructure.authentication.phone;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.api.deserializer.StringDeserializer;
import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.infrastructure.authentication.AuthenticationMetadataStorage;
import com.cytelio.thebroapp.infrastructure.authentication.phone.CodeVerificationException;
import com.cytelio.thebroapp.infrastructure.authentication.phone.PhoneAuthenticationStatus;
import com.cytelio.thebroapp.infrastructure.authentication.phone.VerificationService;
import com.cytelio.thebroapp.infrastructure.security.SecretMetadataStorage;
import com.cytelio.thebroapp.util.Analytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class GatewayDelegatingVerificationService implements VerificationService {

    private final RetrofitPhoneAuthenticationApiGateway gateway;
    private final SecretMetadataStorage storage;
    private final AuthenticationMetadataStorage authStorage;
    private final String deviceId;

    public GatewayDelegatingVerificationService(final RetrofitPhoneAuthenticationApiGateway gateway,
                                                final SecretMetadataStorage storage,
                                                final AuthenticationMetadataStorage authStorage,
                                                String deviceId) {
        this.gateway = gateway;
        this.storage = storage;
        this.authStorage = authStorage;
        this.deviceId = deviceId;
    }

    @Override
    public PhoneAuthenticationStatus checkCode(String phoneNumber, String code) {
        try {
            // Waits for the response; the code is sent in the firebase_token field along with this
            // device's id and device type 0.
            Response<JsonElement> response = gateway.checkVerificationCode(code, deviceId, 0).execute();

            // The exception is built from the error body here, so reading or parsing that body can
            // itself raise IOException or JSONException, which the catch below wraps.
            if (!response.isSuccessful()) {
                throw processCodeVerificationError(response);
            }

            // A 2xx reply with no body, such as a 204, is reported as its status code and message,
            // e.g. "204, No Content".
            if (response.body() == null) {
                throw new CodeVerificationException(response.code() + ", " + response.message());
            }

            return processSuccessVerificationResult(response, phoneNumber);
        } catch (IOException | JSONException e) {
            Log.e("GatewayDelegatingVerifi", "checkCode: ", e);
            throw new CodeVerificationException(e);
        }
    }

    @NonNull
    private PhoneAuthenticationStatus processSuccessVerificationResult(final Response<JsonElement> response,
                                                                       final String phoneNumber) {
        // The token is stored before the body is inspected, so it is saved even when the success
        // flag later turns out false and an exception follows.
        authStorage.putToken(response.headers().get("x_bro_token"));

        final JsonObject body = response.body().getAsJsonObject();
        final JsonObject result = body.getAsJsonObject("result");

        // A result carrying a success field is the registration reply; any other result is treated
        // as a full profile.
        if (result.has("success")) {
            return processSuccessFieldContainingBody(response, result, phoneNumber);
        }

        // The profile is parsed and stored later on the main thread, so AUTHENTICATED returns
        // before the profile is saved, and a caller reading the profile right after checkCode may
        // not see it yet.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Type fields come as objects: like the app's main client, keep them as their JSON text.
            final Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringDeserializer()).create();
            // These two fields are removed before mapping, so Profile never gets them from this
            // reply.
            result.remove("filter_age");
            result.remove("filter_height");

            final Profile profile = gson.fromJson(result, Profile.class);
            App.getDataManager().storeProfile(profile);
            Analytics.trackProfile(profile);
            // Writes the same header value again, this time on the main thread after the profile
            // is stored.
            authStorage.putToken(response.headers().get("x_bro_token"));
        });

        return PhoneAuthenticationStatus.AUTHENTICATED;
    }

    @NonNull
    private PhoneAuthenticationStatus processSuccessFieldContainingBody(final Response<JsonElement> response,
                                                                        final JsonObject result,
                                                                        final String phoneNumber) {
        // A false success flag means the code was rejected; the full result goes only to the log,
        // and the caller gets a fixed message.
        if (!result.getAsJsonPrimitive("success").getAsBoolean()) {
            Log.w("GatewayDelegatingVerifi", "processSuccessFieldContainingBody: " + result);
            throw new CodeVerificationException("Code verification failed; is it correct?");
        } else {
            // The server's phone_secret is saved paired with the phone number that was passed to
            // checkCode.
            storage.putSecret(result.getAsJsonPrimitive("phone_secret").getAsString(), phoneNumber);
            authStorage.putToken(response.headers().get("x_bro_token"));
            return PhoneAuthenticationStatus.REGISTERED;
        }
    }

    /**
     * Builds the exception for an error reply but does not throw it; checkCode does the throwing.
     */
    private CodeVerificationException processCodeVerificationError(Response<JsonElement> response) throws IOException, JSONException {
        final ResponseBody errorBody = response.errorBody();

        if (errorBody != null) {
            // The error JSON must hold errors.message, errors.code and data.email, data.id and
            // data.username; any missing key raises JSONException.
            final String responseBody = errorBody.string();
            final JSONObject responseBodyObject = new JSONObject(responseBody);

            final JSONObject errors = responseBodyObject.getJSONObject("errors");
            final String message = errors.getString("message");

            final JSONObject data = responseBodyObject.getJSONObject("data");
            final String email = data.getString("email");
            final String id = data.getString("id");
            final String username = data.getString("username");

            return new CodeVerificationException(message, errors.getInt("code"), email, id, username);
        }

        // With no error body, a fixed user-facing message is returned.
        return new CodeVerificationException("Error happened\nPlease try again later or contact us.");
    }
}

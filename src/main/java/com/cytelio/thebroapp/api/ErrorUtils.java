/*
 * Helpers that turn a Retrofit error response into an ErrorBody, its request URL, a blocked-user
 * flag or a message. Missing responses, missing bodies and read or parse failures give null (or
 * false) instead of an exception.
 */
package com.cytelio.thebroapp.api;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.util.Utils;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public class ErrorUtils {
    @Nullable
    public static ErrorBody parseError(Response<?> response) {
        ErrorBody error = null;
        if (response == null || response.errorBody() == null) {
            return null;
        }
        try {

            // Read and parse failures are swallowed, so malformed JSON gives the same null result
            // as a missing body.
            error = Utils.fromJson(response.errorBody().string(), ErrorBody.class);
        } catch (Exception ignored) {
        }
        return error;
    }

    @Nullable
    public static String parseEndpoint(@Nullable Response<?> response) {
        if (response == null) return null;
        try {

            // Any failure while walking from the raw response to the URL is printed and turned
            // into null.
            return response.raw().request().url().toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static boolean isUserBlocked(@Nullable ErrorBody errorBody) {
        // This is the same code that LogOutIfTokenExpired treats as a blocked user.
        return errorBody != null && errorBody.getCode() == 100102;
    }

    public static String getErrorMessage(@Nullable ErrorBody errorBody) {
        if (errorBody != null)
            return errorBody.getMessage();
        return null;
    }

    @Nullable
    public static ErrorBody parseError(Response<?> response, HttpException throwable) {
        ErrorBody error = null;
        if (response == null || response.errorBody() == null) {
            return error;
        }
        try {

            error = Utils.fromJson(response.errorBody().string(), ErrorBody.class);
        } catch (Exception parseException) {
            // Unlike the one-argument overload, a body that cannot be parsed still yields an
            // ErrorBody. It is built from the HTTP status code and message of the exception's own
            // response, with null as the last field.
            Response<?> response1 = throwable.response();
            if (response1 != null)
                error = new ErrorBody(response1.code(), response1.message(), null);
        }
        return error;
    }
}

/*
 * Unchecked exception that carries a failed Retrofit response. Its message combines the HTTP
 * status code, the optional parsed error body and the request URL, and the response stays
 * reachable through response().
 */
package com.cytelio.thebroapp.util;

import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;

import java.util.Objects;

import retrofit2.Response;

public class BroHttpException extends RuntimeException {
    private final int code;
    private final String message;
    /**
     * Transient, so the response is left out if the exception is serialized.
     */
    private final transient Response<?> response;

    public BroHttpException(Response<?> response) {
        super(getMessage(response, null));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    public BroHttpException(Response<?> response, ErrorBody errorBody) {
        super(getMessage(response, errorBody));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    /**
     * Throws NullPointerException for a null response before super runs. Example: a 404 without an
     * error body gives " \nHTTP error: [404 \nnull \n" followed by the URL and a newline.
     */
    private static String getMessage(Response<?> response, ErrorBody errorBody) {
        Objects.requireNonNull(response, "response == null");
        String body = null;
        if (errorBody != null)
            body = errorBody.toString();

        return " \n" +
                "HTTP error: [" +
                response.code() +
                " \n" +
                body + " \n" +
                response.raw().request().url() + " \n"
        ;
    }

    public Response<?> response() {
        return response;
    }
}

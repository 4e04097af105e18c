/*
 * Wraps a failed API call's cause with its parsed error body, and puts the error code and endpoint
 * into the message so logged reports show where the call failed.
 */
package com.cytelio.thebroapp.api;

import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;

public class ApiException extends Exception {

    private final ErrorBody mErrorBody;
    private String endpoint;
    private int code;

    public ApiException(Throwable cause,
                        ErrorBody errorBody) {
        super(cause);
        mErrorBody = errorBody;
    }


    public ErrorBody getErrorBody() {
        return mErrorBody;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        // An unset code prints as 0 and an unset endpoint as null.
        return "\n\n" + "code: " + code + "\n" + "endpoint: " + endpoint + "\n\n" + super.getMessage();
    }
}

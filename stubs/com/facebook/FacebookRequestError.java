// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError: the error of a Graph answer.
package com.facebook;

public class FacebookRequestError {
    private final FacebookException exception;

    FacebookRequestError(String message) {
        exception = new FacebookException(message);
    }

    public FacebookException getException() {
        return exception;
    }
}

/*
 * Carries the String found under the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

public class StringBody extends ResultBody<String> {
    public StringBody(String result) {
        super(result);
    }
}

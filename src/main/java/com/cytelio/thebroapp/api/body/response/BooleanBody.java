/*
 * Carries a Boolean response value under the inherited "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

public class BooleanBody extends ResultBody<Boolean> {
    public BooleanBody(Boolean result) {
        super(result);
    }
}

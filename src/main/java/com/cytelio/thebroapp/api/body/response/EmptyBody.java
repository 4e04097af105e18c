/*
 * Typed as Object, so Gson accepts any JSON shape under "result".
 */
package com.cytelio.thebroapp.api.body.response;

public class EmptyBody extends ResultBody<Object> {
    public EmptyBody(Object result) {
        super(result);
    }
}

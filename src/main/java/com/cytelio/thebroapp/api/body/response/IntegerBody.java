/*
 * Carries a boxed Integer under "result", so the value can be null.
 */
package com.cytelio.thebroapp.api.body.response;

public class IntegerBody extends ResultBody<Integer> {
    public IntegerBody(Integer result) {
        super(result);
    }
}

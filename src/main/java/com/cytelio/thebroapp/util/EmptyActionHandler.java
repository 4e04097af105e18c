/*
 * RxJava action that accepts a value of any type and ignores it, for subscribers that need no
 * handling.
 */
package com.cytelio.thebroapp.util;

import rx.functions.Action1;

public class EmptyActionHandler<T> implements Action1<T> {
    @Override
    public void call(T aBoolean) {
        // Do nothing...
    }
}

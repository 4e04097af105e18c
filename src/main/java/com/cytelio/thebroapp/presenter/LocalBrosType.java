/*
 * Selects which feed LocalBrosPresenter requests: the global list or the local one.
 */
package com.cytelio.thebroapp.presenter;

public enum LocalBrosType {
    GLOBAL_BROS,
    LOCAL_BROS,
}

// Stand-in for Navi's com.trello.navi.model.ActivityResult (see Event).
package com.trello.navi.model;

import android.content.Intent;

/**
 * Holds one onActivityResult call's request code, result code and data.
 */
public final class ActivityResult {
    private final int requestCode, resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int requestCode() {
        return requestCode;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}

/*
 * Receives the MoPub SDK's initialization callback and takes no action.
 */
package com.cytelio.thebroapp.util;

import com.mopub.common.SdkInitializationListener;

// Mopub init

public class MopubInitializationListener implements SdkInitializationListener {
    @Override
    public void onInitializationFinished() {

    }
}

/*
 * Stand-in for Google Play's Install Referrer client (com.android.installreferrer:installreferrer, not
 * served here), which the Branch SDK uses on a first start. The referrer comes from the Play Store's
 * service; with no Play Store on this device, startConnection answers SERVICE_UNAVAILABLE, as the real
 * client does on a device without it.
 */
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    /** Only reachable after a connection is set up, which never happens here. */
    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}

/* Stand-in for Google Play's Install Referrer client: see InstallReferrerClient. The Play Store's answer (none here). */
package com.android.installreferrer.api;

public abstract class ReferrerDetails {

    public abstract String getInstallReferrer();

    public abstract long getReferrerClickTimestampSeconds();

    public abstract long getInstallBeginTimestampSeconds();
}

/*
 * Sends the install referral broadcast to this app's own package and checks that Branch records
 * the link click id from it.
 */
package com.cytelio.thebroapp;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.branch.referral.InstallListener;
import io.branch.referral.PrefHelper;

import static org.junit.Assert.assertEquals;

/** The Play Store's install referral broadcast, as Android delivers it to the installed app. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferralTest {

    @Test
    public void installReferralReachesBranch() {
        Context app = RuntimeEnvironment.getApplication();
        // The referrer is URL-encoded and decodes to utm_source=invite&link_click_id=520734691;
        // the value after link_click_id is what both asserts expect.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dinvite%26link_click_id%3D520734691"));
        // Runs the main looper so the receiver handles the broadcast.
        ShadowLooper.idleMainLooper();

        assertEquals("520734691", InstallListener.getInstallationID());
        assertEquals("520734691", PrefHelper.getInstance(app).getLinkClickIdentifier());
    }
}

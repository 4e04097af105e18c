/*
 * Receives the install referral broadcast and hands the context and intent unchanged to Branch's
 * InstallListener for processing.
 */
package com.cytelio.thebroapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.branch.referral.InstallListener;

public class BroReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallListener().onReceive(context, intent);
    }
}

package com.cytelio.thebroapp;

import io.branch.LocalBranchService;
import io.branch.referral.Branch;

/**
 * The app as Robolectric runs it (robolectric.properties): Branch's link service is its local
 * stand-in, so no run reaches Branch's servers, and the process has Android's name for an app's
 * main process (the package), which Robolectric leaves out; WorkManager schedules only there.
 */
public class TestApp extends App {

    public static final LocalBranchService BRANCH = new LocalBranchService("https://thebroapp.app.link");

    @Override
    public void onCreate() {
        getApplicationInfo().processName = getPackageName();
        super.onCreate();
        Branch.getInstance().setBranchRemoteInterface(BRANCH);
    }
}

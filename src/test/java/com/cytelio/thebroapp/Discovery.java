package com.cytelio.thebroapp;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.cytelio.thebroapp.deomainModel.Profile;
import com.cytelio.thebroapp.ui.activity.MainActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An approved user whose device is at a place, landing on the main screen from the app's start. */
final class Discovery {

    private static final List<ActivityController<MainActivity>> OPEN = new ArrayList<>();

    private Discovery() {
    }

    /** Signs in, is approved and set up on the server, and puts the device at that place. */
    static Profile approvedUserAt(String facebookToken, double latitude, double longitude) {
        Profile profile = Backend.signIn(facebookToken);
        Backend.SERVER.approve(profile.getId());
        Backend.SERVER.account(profile.getId()).profile.addProperty("is_new", false);
        profile.setNew(false);
        App.getDataManager().storeProfile(profile);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        return profile;
    }

    static MainActivity launch() {
        Intent next = Backend.nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** Opens the main screen; close() ends it, so its presenters leave the app-wide buses. */
    static MainActivity open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPEN.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /**
     * Also runs what the test left queued on the main looper: ButterKnife re-enables clicks app-wide
     * through a post there, and a post left behind would leave every later click ignored.
     */
    static void close() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<MainActivity> controller : OPEN) {
            try {
                controller.pause().stop().destroy();
            } catch (IllegalStateException alreadyEnded) {
                // The screen ended itself (e.g. the app logged out); nothing left to close.
            }
        }
        OPEN.clear();
    }

    /** As Backend.waitFor, letting the main looper's clock run too, so frames and delayed work happen. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

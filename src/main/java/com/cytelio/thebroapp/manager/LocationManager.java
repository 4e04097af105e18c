/*
 * Feeds device locations into a BehaviorSubject, which replays the latest one to each new
 * subscriber. After init, startReceivingLocations checks the fine-location permission, registers
 * this listener with the network or GPS provider, and seeds the subject with a last known fix.
 * Later fixes arrive through onLocationChanged. setLocation drops nulls, so the subject only ever
 * holds real locations. clear unregisters the listener.
 */
package com.cytelio.thebroapp.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import rx.Single;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class LocationManager implements LocationListener {

    private Context mContext;
    private android.location.LocationManager mLocationManager;
    /**
     * Starts with no value; getValue stays null until the first non-null fix is pushed.
     */
    private final BehaviorSubject<Location> mLocationUpdates = BehaviorSubject.create();

    public void init(@NonNull Context context) {
        mContext = context;
        mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Without the permission nothing is registered; onRequestPermissionsResult can start updates
     * later.
     */
    public void startReceivingLocations() {
        if (isLocationPermissionGranted(mContext)) {
            receiveLocations();
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    private void receiveLocations() {
        // When location mode is off, no provider is registered and no seed value is pushed.
        if (isLocationEnabled(mContext)) {

            Location lastKnownLocation = null;
            if (mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                // Updates at most every 300000 ms (5 minutes) and only after at least 50 m of
                // movement.
                mLocationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 300000, 50, this);
                lastKnownLocation =
                        mLocationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
            if (mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                // GPS is registered only when no network fix was obtained, so a network last known
                // location means GPS updates are never requested here.
                if (lastKnownLocation == null) {
                    mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 300000, 50, this);
                    lastKnownLocation =
                            mLocationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                }
            }
            // Pushes the cached fix right away so subscribers get a value before the first
            // 5-minute update; a null is ignored.
            setLocation(lastKnownLocation);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.d("onLocationChanged [%s]", location.getTime());
        setLocation(location);
    }

    public BehaviorSubject<Location> getLocationUpdates() {
        return mLocationUpdates;
    }

    /**
     * Emits the current subject value once, if there is one; with no value yet the subscriber is
     * unsubscribed without receiving anything.
     */
    public Single<Location> getSingleLocation() {
        return Single.create(singleSubscriber -> {
            if (mLocationUpdates.getValue() != null) {
                singleSubscriber.onSuccess(mLocationUpdates.getValue());
            } else {
                singleSubscriber.unsubscribe();
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Only requestCode 222 is handled; other codes fall through the switch and do nothing.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 222: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    receiveLocations();
                }
                return;
            }
        }
    }

    /**
     * Null filter shared by the seed path and onLocationChanged, which keeps the subject holding
     * real locations only.
     */
    private void setLocation(@Nullable Location location) {
        if (location != null) {
            mLocationUpdates.onNext(location);
        }
    }


    /**
     * removeUpdates is called only while the permission is held, the same condition under which
     * updates were registered.
     */
    public void clear() {
        if (isLocationPermissionGranted(mContext)) {
            mLocationManager.removeUpdates(this);
        }
    }

    public static boolean isLocationPermissionGranted(@NonNull Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Timber.e(e, "isLocationEnabled");
        }
        // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF, so the
        // method reports location as disabled.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }
}

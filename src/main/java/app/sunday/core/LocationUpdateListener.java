/*
 * Forwards each new location fix to the auto-location screen through the static
 * ActivityLocationAuto.forwardLocation; the status and provider callbacks are left empty.
 */
package app.sunday.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import ch.zennelin.sunday.ActivityLocationAuto;

public class LocationUpdateListener implements LocationListener {
    public final ActivityLocationAuto activity;

    public LocationUpdateListener(ActivityLocationAuto activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        ActivityLocationAuto.forwardLocation(activity, location);
    }

    // Abstract before API 30, so the app's older devices need them.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

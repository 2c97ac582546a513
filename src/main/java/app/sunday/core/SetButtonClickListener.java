/*
 * On Set, saves the screen's last fix as float coordinates with the current maps zoom, the
 * addressText shown and the device's default time zone, then closes the screen.
 */
package app.sunday.core;

import android.location.Location;
import android.view.View;

import app.model.Settings;
import ch.zennelin.sunday.ActivityLocationAuto;

import java.util.TimeZone;

/**
 * Saves the accepted fix with the found place and the device zone into the screen's settings set.
 */
public class SetButtonClickListener implements View.OnClickListener {
    public final ActivityLocationAuto activity;

    public SetButtonClickListener(ActivityLocationAuto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // lastLocation must be non-null by the time Set is pressed.
        Location location = activity.lastLocation;
        Settings settings = activity.getSettings();
        settings.saveLocation(activity, (float) location.getLatitude(), (float) location.getLongitude(),
                settings.mapsZoom, activity.addressText, TimeZone.getDefault());
        activity.finish();
    }
}

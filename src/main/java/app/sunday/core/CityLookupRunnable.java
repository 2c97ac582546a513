/*
 * Turns a location fix into a place text. It asks the platform Geocoder for one address and takes
 * its locality, or its first address line if there is none. It then posts the text to the screen's
 * handler in an AddressTextRunnable, because views are changed there.
 */
package app.sunday.core;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import ch.zennelin.sunday.ActivityLocationAuto;
import ch.zennelin.sunday.R;

import java.util.List;
import java.util.Locale;

/**
 * Runs on its own thread: looks up the nearest place of the fix and posts it to loc_address. A
 * fix without a place found gets the text the screen shows when no place name can be had.
 */
public class CityLookupRunnable implements Runnable {
    public final ActivityLocationAuto activity;
    public final Location location;

    public CityLookupRunnable(ActivityLocationAuto activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        // Set first, so a failed or empty lookup still posts this text.
        String text = activity.getString(R.string.loc_no_city_gps);
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                text = address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
            }
        } catch (Exception e) {
            // A failure is only logged; the fallback text is still posted below.
            e.printStackTrace();
        }
        activity.handler.post(new AddressTextRunnable(activity, text));
    }
}

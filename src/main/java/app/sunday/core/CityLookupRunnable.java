package app.sunday.core;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.TextView;

import ch.zennelin.sunday.ActivityLocationAuto;
import ch.zennelin.sunday.R;

import java.util.List;
import java.util.Locale;

/**
 * Runs on its own thread: looks up the nearest place of the fix and posts it to loc_address.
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
        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty())
                return;
            Address address = addresses.get(0);
            final String text = address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.addressText = text;
                    ((TextView) activity.findViewById(R.id.loc_address)).setText(text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Carries one text from the lookup thread to the screen: run, posted to the screen's handler,
 * stores the text in addressText, which SetButtonClickListener saves, and shows it in the address
 * view.
 */
package app.sunday.core;

import android.widget.TextView;

import ch.zennelin.sunday.ActivityLocationAuto;
import ch.zennelin.sunday.R;

/**
 * Runs on the screen's thread: shows the place that CityLookupRunnable found and keeps it for Set.
 */
public class AddressTextRunnable implements Runnable {
    public final ActivityLocationAuto activity;
    public final String text;

    public AddressTextRunnable(ActivityLocationAuto activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.addressText = text;
        ((TextView) activity.findViewById(R.id.loc_address)).setText(text);
    }
}

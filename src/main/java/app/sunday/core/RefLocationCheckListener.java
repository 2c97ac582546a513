/*
 * Whenever the watched button's checked state changes, calls ActivityCompass.setShowRefLocation
 * with the screen; the new checked state is not passed along.
 */
package app.sunday.core;

import android.widget.CompoundButton;

import ch.zennelin.sunday.ActivityCompass;

public class RefLocationCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityCompass compass;

    public RefLocationCheckListener(ActivityCompass activity) {
        this.compass = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityCompass.setShowRefLocation(compass);
    }
}

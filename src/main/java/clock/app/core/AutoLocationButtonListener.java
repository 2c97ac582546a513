/*
 * Starts the automatic location screen for the set shown on the owning preferences screen, passing
 * that set's number so the found location is stored in it.
 */
package clock.app.core;

import android.view.View;

import ch.zennelin.sunday.ActivityLocationAuto;

public class AutoLocationButtonListener implements View.OnClickListener {
    public final PreferencesActivityBase preferences;

    public AutoLocationButtonListener(PreferencesActivityBase activity) {
        this.preferences = activity;
    }

    @Override
    public void onClick(View button) {
        ActivityLocationAuto.startAutoLocation(preferences, preferences.getSettingsNumber());
    }
}

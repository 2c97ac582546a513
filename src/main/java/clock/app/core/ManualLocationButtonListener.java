/*
 * Opens the manual location screen on top of the preferences activity and passes the set's number
 * in the "SettingsNumber" extra, so leaving it returns to that activity, whose onResume redraws
 * the preview.
 */
package clock.app.core;

import android.content.Intent;
import android.view.View;

import ch.zennelin.sunday.ActivityLocationManual;

public class ManualLocationButtonListener implements View.OnClickListener {
    public final PreferencesActivityBase preferences;

    public ManualLocationButtonListener(PreferencesActivityBase activity) {
        this.preferences = activity;
    }

    @Override
    public void onClick(View button) {
        // The manual screen saves into the settings set with this number.
        Intent intent = new Intent(preferences, ActivityLocationManual.class);
        intent.putExtra("SettingsNumber", preferences.getSettingsNumber());
        preferences.startActivity(intent);
    }
}

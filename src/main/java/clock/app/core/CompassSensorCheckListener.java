/*
 * Keeps the compass-sensor checkbox, the saved preference and the compass screen's flag in step:
 * each change updates the in-memory settings, writes the value under "useCompassSensor" in the
 * background through apply(), and sets the activity flag that SunCompassCallback checks before
 * turning the dial.
 */
package clock.app.core;

import android.widget.CompoundButton;

import app.model.Settings;
import ch.zennelin.sunday.ActivitySunCompass;

public class CompassSensorCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivitySunCompass sunCompass;
    public final Settings settings;

    public CompassSensorCheckListener(ActivitySunCompass activity, Settings settings) {
        this.sunCompass = activity;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.useCompassSensor = isChecked;
        settings.prefs.edit().putBoolean("useCompassSensor", isChecked).apply();
        sunCompass.useCompassSensor = isChecked;
        // Without the sensor the dial goes back to its unturned position.
        if (!isChecked) {
            sunCompass.clockView.setTargetAngle(0);
        }
    }
}

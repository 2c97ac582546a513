/*
 * Passes azimuth readings from an orientation source to the compass screen's dial as its target
 * angle. CompassSensorCheckListener sets the flag checked here, and it also resets the angle to 0
 * when the flag is turned off.
 */
package clock.app.core;

import app.model.OrientationListener;
import ch.zennelin.sunday.ActivitySunCompass;

public class SunCompassCallback implements OrientationListener {
    public final ActivitySunCompass sunCompass;

    public SunCompassCallback(ActivitySunCompass activity) {
        this.sunCompass = activity;
    }

    @Override
    public void onAzimuthChanged(float azimuthDegrees) {
        // Readings turn the dial only while the checkbox is on.
        if (sunCompass.useCompassSensor) {
            sunCompass.clockView.setTargetAngle(azimuthDegrees);
        }
    }
}

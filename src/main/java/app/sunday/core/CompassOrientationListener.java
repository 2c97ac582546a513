/*
 * Passes each azimuth to the compass view as its target and asks for a redraw.
 */
package app.sunday.core;

import app.model.OrientationListener;
import ch.zennelin.sunday.ActivityCompass;

public class CompassOrientationListener implements OrientationListener {
    public final ActivityCompass compass;

    public CompassOrientationListener(ActivityCompass activity) {
        this.compass = activity;
    }

    @Override
    public void onAzimuthChanged(float azimuthDegrees) {
        // The rose eases toward the new azimuth frame by frame in onDraw.
        compass.compassView.targetAzimuth = azimuthDegrees;
        // invalidate only schedules a later onDraw, which reads the newest targetAzimuth.
        compass.compassView.invalidate();
    }
}

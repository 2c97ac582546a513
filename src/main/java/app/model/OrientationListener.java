/*
 * Receives compass azimuth in degrees, 0 to 360, from OrientationSensor.
 */
package app.model;

public interface OrientationListener {
    void onAzimuthChanged(float azimuthDegrees);
}

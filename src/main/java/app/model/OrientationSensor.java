/*
 * Turns accelerometer and magnetometer readings into a compass heading. It keeps the latest
 * reading of each sensor. Once both are present, it computes the rotation matrix, converts the
 * azimuth to degrees from 0 to 360, passes it to the listener and clears both readings. Each
 * heading therefore needs a fresh reading from each sensor. Events arrive only after this object
 * is registered with sensorManager.
 */
package app.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
    public float[] gravityValues = null;
    public float[] magneticValues = null;
    public OrientationListener listener;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public boolean available;

    public OrientationSensor(Context context, OrientationListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;

        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // available is false when either sensor is missing on the device.
        this.available = sensorManager != null && accelerometer != null && magnetometer != null;
    }

    @Override
    @TargetApi(20)
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            this.gravityValues = new float[3];
            // Copied because the framework may reuse the event's array for later events.
            System.arraycopy(event.values, 0, this.gravityValues, 0, 3);
        }
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            this.magneticValues = new float[3];
            System.arraycopy(event.values, 0, this.magneticValues, 0, 3);
        }
        if (this.gravityValues != null && this.magneticValues != null) {
            float[] R = new float[9];
            // getRotationMatrix returns false, e.g. in free fall; then no heading is sent and both
            // readings are kept.
            if (SensorManager.getRotationMatrix(R, null, this.gravityValues, this.magneticValues)) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                float azimuth = (float) Math.toDegrees(orientation[0] ); // orientation contains: azimuth, pitch and roll
                if (azimuth < 0.0f) {
                    // Example: an azimuth of -90 degrees becomes 270.
                    azimuth = (float)(azimuth + 360.0);
                }

                this.listener.onAzimuthChanged(azimuth);
                this.gravityValues = null;
                this.magneticValues = null;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Tests the compass screen and the sun-compass screen under Robolectric. Accelerometer and
 * magnetometer are faked through ShadowSensorManager, and readings are pushed straight to the
 * registered listeners. Assertions then read activity and view fields such as compassSensors,
 * compassView and clockView. The default Settings instance is static, so it is cleared before each
 * test, and again mid-test where a new activity must show values reloaded from stored preferences.
 * Expected bearings are computed independently with Location.bearingTo and GeomagneticField, so
 * the checks also cover the declination correction.
 */
package ch.zennelin.sunday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.draw.DialLayer;
import app.model.City;
import app.model.CityDatabase;
import app.model.Settings;
import app.widget.ClockMode;
import app.widget.CompassView;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    @Before
    public void freshSettings() {
        // Both screens read the default Settings, so that is the only instance that needs
        // clearing.
        Settings.defaultInstance = null;
    }

    private ShadowSensorManager sensors(boolean add) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        // With add false nothing is registered, which the no-sensor tests rely on; the shadow is
        // returned either way so events can be sent through it.
        if (add) {
            shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
        return shadow;
    }

    /** Device lying flat, top edge facing magnetic east: azimuth 90. */
    private void faceEast(ShadowSensorManager shadow) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Gravity along +z means the device lies face up. The horizontal field points along -x, so
        // magnetic north lies to the left of the top edge and the top faces east; the -40 only
        // adds the vertical part. Both events are needed because the azimuth uses gravity and
        // field together.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0, 0, 9.81f}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[]{-30, 0, -40}).build());
    }

    /** The bearing from a place to a city, less the place's magnetic declination, which must be over a degree. */
    private static float magneticBearing(float latitude, float longitude, City city) {
        Location here = new Location("");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        Location there = new Location("");
        there.setLatitude(city.latitude);
        there.setLongitude(city.longitude);
        // Declination changes with time, so it is taken for the current moment.
        float declination = new GeomagneticField(latitude, longitude, 0, System.currentTimeMillis()).getDeclination();
        // With a declination near zero, a true bearing would pass the 0.1-degree checks as a
        // magnetic one, so the place must have a clear declination.
        assertTrue(Math.abs(declination) > 1);
        // Subtracting the declination turns true into magnetic: a true bearing of 40 with a
        // declination of -25, west, gives 65.
        return here.bearingTo(there) - declination;
    }

    @Test
    public void compassRoseFollowsSensorsWhileResumed() {
        ShadowSensorManager shadow = sensors(true);
        // setup() runs create, start and resume, and the listeners are expected to be registered
        // by then.
        ActivityController<ActivityCompass> c = Robolectric.buildActivity(ActivityCompass.class).setup();
        ActivityCompass a = c.get();
        assertTrue(shadow.hasListener(a.compassSensors, a.compassSensors.accelerometer));
        assertTrue(shadow.hasListener(a.compassSensors, a.compassSensors.magnetometer));

        faceEast(shadow);
        assertEquals(90f, a.compassView.targetAzimuth, 0.01f);

        c.pause();
        // After pause, no listener of compassSensors is left for any sensor.
        assertFalse(shadow.hasListener(a.compassSensors));
    }

    @Test
    public void compassClosesWithoutSensors() {
        sensors(false);
        ActivityCompass a = Robolectric.buildActivity(ActivityCompass.class).setup().get();
        // Without both sensors the activity ends itself during setup.
        assertTrue(a.isFinishing());
    }

    @Test
    public void compassRefCityArrowPersistsAndUsesSavedLocationWithDeclination() {
        sensors(true);
        ActivityCompass a = Robolectric.buildActivity(ActivityCompass.class).setup().get();
        // With the reference checkbox off, the city field is disabled and no arrow is drawn.
        assertFalse(a.cityAutoComplete.isEnabled());
        assertFalse(a.compassView.hasLocation);

        a.showRefLocationCheckBox.performClick();
        assertTrue(a.cityAutoComplete.isEnabled());

        Settings settings = Settings.getDefault(a);
        // The saved position is set before a city is picked, so the bearing computed on picking
        // uses it.
        settings.latitude = -33.9f;
        settings.longitude = 18.4f;
        // focusing the field opens the suggestions; picking one stores the city
        a.cityAutoComplete.requestFocus();
        assertTrue(a.cityAutoComplete.isPopupShowing());
        // Lets the suggestion filtering post its results before the first entry is selected.
        shadowOf(Looper.getMainLooper()).idle();
        a.cityAutoComplete.setListSelection(0);
        a.cityAutoComplete.performCompletion();
        // Whatever city comes first in the suggestions is looked up again below to compute the
        // expected bearing.
        String name = a.cityAutoComplete.getAdapter().getItem(0).toString();
        assertEquals(name, a.cityAutoComplete.getText().toString());

        // Picking a city turns the arrow on, and its bearing must match the independently computed
        // magnetic bearing to within 0.1 degrees.
        assertTrue(a.compassView.hasLocation);
        // the rose points at magnetic north, so the arrow takes the magnetic bearing
        assertEquals(magneticBearing(-33.9f, 18.4f, CityDatabase.getInstance(a).findCity(name)), a.compassView.bearing, 0.1f);

        // an unknown city hides the arrow
        ActivityCompass.setRefCityName(a, "Atlantis, XX");
        // A name the database cannot find turns the arrow off, yet the name is still stored, as
        // the reload below shows.
        assertFalse(a.compassView.hasLocation);

        // both choices come back from the stored preferences
        Settings.defaultInstance = null;
        // With the cache cleared, this new activity must take the checkbox state and the city name
        // from preferences.
        ActivityCompass b = Robolectric.buildActivity(ActivityCompass.class).setup().get();
        assertTrue(b.showRefLocationCheckBox.isChecked());
        assertEquals("Atlantis, XX", b.cityAutoComplete.getText().toString());
    }

    @Test
    public void compassRoseTurnsTheShortWayAcrossNorthAndSettles() {
        sensors(true);
        CompassView rose = Robolectric.buildActivity(ActivityCompass.class).setup().get().compassView;
        // Gives the view a size, since onDraw is called directly here.
        rose.onSizeChanged(400, 400, 0, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        rose.currentRotation = 10;
        rose.targetAzimuth = 350;
        rose.onDraw(canvas);
        // From 10 toward 350 the short way is back through north: one frame moves the rose 2
        // degrees to 8, not forward the long way round.
        assertEquals(8f, rose.currentRotation, 0.01f);

        // across north the other way the rose comes to rest at the azimuth
        rose.currentRotation = 350;
        // Starting from 350 toward 10, a hundred frames are enough to bring the rose through north
        // to rest at the target.
        rose.targetAzimuth = 10;
        for (int i = 0; i < 100; i++) rose.onDraw(canvas);
        shadowOf(rose).clearWasInvalidated();
        rose.onDraw(canvas);
        // Once at the target, a frame requests no further invalidate, so the animation has
        // stopped.
        assertFalse(shadowOf(rose).wasInvalidated());
    }

    @Test
    public void sunCompassDialTurnsTheShortWayAcrossNorth() {
        SundayView dial = Robolectric.buildActivity(ActivitySunCompass.class).setup().get().clockView;
        dial.setTargetAngle(10);
        // Idling runs the animation frames until the heading reaches 10.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10f, dial.getDrawEngine().heading, 0.01f);
        // from 10 to 350 the dial turns back 20 degrees, not on through 44
        dial.setTargetAngle(350);
        // 350 lies only 20 degrees back from 10 through north, and one frame is enough to land
        // there.
        dial.drawFrame(false);
        assertEquals(350f, dial.getDrawEngine().heading, 0.01f);
    }

    @Test
    public void sunCompassQiblaNeedleTakesTheMagneticBearingToMecca() {
        ActivitySunCompass a = Robolectric.buildActivity(ActivitySunCompass.class).setup().get();
        Settings settings = Settings.getDefault(a);
        City mecca = CityDatabase.getInstance(a).findCity("Mecca");
        // The needle takes the default settings' position and Mecca from the city database,
        // corrected for declination like the rose arrow.
        assertEquals(magneticBearing(settings.latitude, settings.longitude, mecca), a.clockView.getDrawEngine().qiblaNeedle.bearing, 0.1f);
    }

    @Test
    public void sunCompassDrawsSimpleFlippedDialOfAppSettings() {
        ActivitySunCompass a = Robolectric.buildActivity(ActivitySunCompass.class).setup().get();
        // The dial uses the app's default Settings instance itself, not a copy.
        assertSame(Settings.getDefault(a), a.clockView.getSettings());
        assertTrue(a.clockView.getDrawEngine().simpleMode);
        for (DialLayer layer : a.clockView.getDrawEngine().elements) {
            // Every layer of the dial must be drawn flipped.
            assertTrue(layer.flipped);
        }
    }

    @Test
    public void sunCompassSensorTurnsDialOnlyWhileChecked() {
        ShadowSensorManager shadow = sensors(true);
        ActivitySunCompass a = Robolectric.buildActivity(ActivitySunCompass.class).setup().get();
        View box = a.findViewById(R.id.cb_use_compass_sensor);
        assertEquals(View.VISIBLE, box.getVisibility());
        // With sensors present, the checkbox shows and starts checked.
        assertTrue(a.useCompassSensor);

        faceEast(shadow);
        // A reading sets the target angle at once; the drawn heading only follows after the looper
        // runs the animation.
        assertEquals(90f, a.clockView.targetAngle, 0.01f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90f, a.clockView.getDrawEngine().heading, 0.01f);

        box.performClick();
        // Unchecking resets the target to 0, and later readings are ignored, as the next faceEast
        // shows.
        assertEquals(0f, a.clockView.targetAngle, 0.01f);
        // the dial eases back until it stands unturned
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, a.clockView.getDrawEngine().heading, 0.01f);
        faceEast(shadow);
        assertEquals(0f, a.clockView.targetAngle, 0.01f);

        Settings.defaultInstance = null;
        // The unchecked state is saved, so both the reloaded settings and a new activity start
        // with the sensor off.
        assertFalse(Settings.getDefault(a).useCompassSensor);
        ActivitySunCompass b = Robolectric.buildActivity(ActivitySunCompass.class).setup().get();
        assertFalse(b.useCompassSensor);
    }

    @Test
    public void sunCompassHidesCheckboxWithoutSensors() {
        sensors(false);
        ActivitySunCompass a = Robolectric.buildActivity(ActivitySunCompass.class).setup().get();
        // Without sensors the checkbox is taken out of the layout, not just made invisible.
        assertEquals(View.GONE, a.findViewById(R.id.cb_use_compass_sensor).getVisibility());
    }

    @Test
    public void sunCompassMenuCyclesAnimationAndOpensHelp() {
        ActivitySunCompass a = Robolectric.buildActivity(ActivitySunCompass.class).setup().get();
        // Each click moves to the next mode in this order, and three clicks end at CLOCK.
        ClockMode[] cycle = {ClockMode.DEMO_DAY_MOVEMENT, ClockMode.DMO_YEAR_MOVEMENT, ClockMode.CLOCK};
        for (ClockMode mode : cycle) {
            assertTrue(shadowOf(a).clickMenuItem(R.id.menu_animation));
            assertEquals(mode, a.clockView.mode);
        }
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_help));
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
        // The flag travels as the string true, not as a boolean extra.
        assertEquals("true", help.getStringExtra("showSunCompassHelp"));
    }
}

/*
 * Sun compass screen: a reduced, flipped clock dial built from the default settings, plus an
 * OrientationSensor that reports to a SunCompassCallback. onCreate configures the dial engine and
 * creates the sensor helper. It also binds a checkbox to the settings' useCompassSensor flag and
 * hides that checkbox on devices missing either sensor. onResume registers the helper for
 * accelerometer and magnetometer updates, and onPause unregisters it, each only when the helper
 * reports itself available.
 */
package ch.zennelin.sunday;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import app.ads.BannerAdActivity;
import app.draw.DialLayer;
import app.view.dial.DialRenderer;
import app.model.Settings;
import app.model.OrientationSensor;
import app.model.ClockPalette;

import clock.app.core.CompassSensorCheckListener;
import clock.app.core.SunCompassCallback;

public class ActivitySunCompass extends BannerAdActivity {

	public SundayView clockView;
	public OrientationSensor compassHelper;
	public boolean useCompassSensor;
	public float sensorAccuracy = Float.MAX_VALUE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_suncompass);
		setContentView(R.layout.activity_sun_compass);
		clockView = (SundayView) findViewById(R.id.clockView);

		// use settings of the app
		Settings settings =  Settings.getDefault(this);
		DialRenderer drawEngine = clockView.getDrawEngine();
		// The label layer is removed and simple mode is set on the engine and on every dial layer, so
		// this screen draws a reduced dial.
		drawEngine.labelElement = null;
		// The layers come from getElements for the default settings with true as the second
		// argument, and each returned layer is flipped. After the loop the engine itself is set to
		// simple mode.
		DialLayer[] layers = drawEngine.getElements(settings, true);
		for (int i = 0; i < layers.length; i++) {
			layers[i].flipped = true;
		}
		drawEngine.simpleMode = true;

		SunCompassCallback callback = new SunCompassCallback(this);
		compassHelper = new OrientationSensor(this, callback);

		// The default settings are fetched again here. They supply the checkbox's initial state
		// and are handed to its change listener, which also gets this activity.
		final Settings suncompassSettings = Settings.getDefault(this);
		final CheckBox cbUseCompassSensor = (CheckBox) findViewById(R.id.cb_use_compass_sensor);
		useCompassSensor = suncompassSettings.useCompassSensor;
		cbUseCompassSensor.setChecked(useCompassSensor);
		cbUseCompassSensor.setOnCheckedChangeListener(new CompassSensorCheckListener(this, suncompassSettings));

		// The view's target angle starts at 0.
		clockView.setTargetAngle(0);

		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Without both sensors the checkbox is hidden, so sensor use cannot be switched here.
		// Registration in onResume and onPause depends only on the helper's own available flag.
		if (accelerometer == null || magnetometer == null) {
			cbUseCompassSensor.setVisibility(View.GONE);
		}

		if (suncompassSettings.showDarkTheme) {
			cbUseCompassSensor.setTextColor(0xFFFFF5DF);
		}

		loadBanner();
	}

	@Override
	public void onPause() {
		super.onPause();
		clockView.stopped = true;
		// The same available check as in onResume, so the registration and its removal stay
		// paired.
		if (compassHelper.available) {
			compassHelper.sensorManager.unregisterListener(compassHelper);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ClockPalette.applyToActivity(this, Settings.getDefault(this));
		clockView.restartClock(true);

		if (compassHelper.available) {
			// Both sensors are registered at the normal rate with one listener; the single
			// unregisterListener call in onPause removes both.
			compassHelper.sensorManager.registerListener(compassHelper, compassHelper.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			compassHelper.sensorManager.registerListener(compassHelper, compassHelper.magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sun_compass, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_animation:
				clockView.toggleMode();
				return true;
			case R.id.menu_help:
				Intent intent = new Intent(this, ActivityHelp.class);
				// The help screen gets this extra as the string "true", not as a boolean.
				intent.putExtra("showSunCompassHelp", "true");
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}

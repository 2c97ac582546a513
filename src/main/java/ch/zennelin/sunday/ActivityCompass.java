/*
 * Compass screen built from a CompassView driven by an orientation sensor, plus a checkbox and a
 * city autocomplete that choose whether a reference city's bearing is shown and which city it is.
 * Listener objects call back into the static setShowRefLocation and setRefCityName. Those methods
 * write the choice to the default Settings object and its shared preferences, then ask the view to
 * refresh its bearing. Sensor listeners are registered in onResume and removed in onPause, and
 * only when the sensors reported themselves available.
 */
package ch.zennelin.sunday;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.sunday.core.CompassCityClickListener;
import app.sunday.core.CompassCityFocusListener;
import app.sunday.core.CompassOrientationListener;
import app.widget.CompassView;
import app.sunday.core.RefLocationCheckListener;
import app.ads.BannerAdActivity;
import app.model.CityDatabase;
import app.model.ClockPalette;
import app.model.OrientationSensor;
import app.model.Settings;

public class ActivityCompass extends BannerAdActivity {
    public CheckBox showRefLocationCheckBox;
    public AutoCompleteTextView cityAutoComplete;
    
    public CompassView compassView;
    public OrientationSensor compassSensors;
    
    /**
     * Copies the checkbox state into Settings and into preferences under showCompassRefLocation,
     * enables the city field only while the box is checked, and redraws the bearing. apply()
     * writes in the background, while the in-memory Settings field is already updated before the
     * redraw.
     */
    public static void setShowRefLocation(ActivityCompass activity)
	{
    	Settings settings=Settings.getDefault(activity);
		settings.showCompassRefLocation=activity.showRefLocationCheckBox.isChecked();
        SharedPreferences.Editor edit = settings.prefs.edit();
        edit.putBoolean("showCompassRefLocation", settings.showCompassRefLocation);        
		edit.apply();
		
		activity.cityAutoComplete.setEnabled(activity.showRefLocationCheckBox.isChecked());
		activity.compassView.refreshBearing();
	}
    
    /**
     * Stores the chosen city name the same way under compassRefCityName, redraws the bearing, and
     * hides the soft keyboard using the city field's window token.
     */
    public static void setRefCityName(ActivityCompass activity, String name)
    {
    	Settings settings=Settings.getDefault(activity);
    	settings.compassRefCityName=name;
        SharedPreferences.Editor edit = settings.prefs.edit();
        edit.putString("compassRefCityName", name);
		edit.apply();
		activity.compassView.refreshBearing();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.cityAutoComplete.getWindowToken(), 0);    	
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_compass);
        this.setContentView(R.layout.activity_compass);

		{
	        LinearLayout frame=(LinearLayout) findViewById(R.id.compass_frame);
	        // The view is created in code with the application context and added to the
	        // compass_frame container; it is not inflated from the layout.
	        compassView=new CompassView(getApplicationContext());
			frame.addView(compassView);
		}
			    	
    	compassSensors=new OrientationSensor(this, new CompassOrientationListener(this));
    	
    	// finish() does not stop this method, so the views below are still set up. onPause and
    	// onResume check available before they touch the sensor manager.
    	if(!compassSensors.available)
    	{
    		System.err.println("Stopping CompassActivityPolygon (no sensors)");
    		finish();
    	}
    	
        Settings settings=Settings.getDefault(this);
        
	    showRefLocationCheckBox=(CheckBox)findViewById(R.id.cb_show_ref_location);
	    showRefLocationCheckBox.setChecked(settings.showCompassRefLocation);
	    showRefLocationCheckBox.setOnCheckedChangeListener(new RefLocationCheckListener(this));
	    
        // The dropdown offers the names returned for an empty filter string.
        String[] cityNames=CityDatabase.getInstance(this).getCityNames("");		
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cityNames);
	    
        cityAutoComplete = (AutoCompleteTextView)findViewById(R.id.cityAutoCompleteTextView);
        cityAutoComplete.setAdapter(adapter);
	    // The city field starts enabled only when the saved setting is on, the same rule
	    // setShowRefLocation applies.
	    cityAutoComplete.setEnabled(showRefLocationCheckBox.isChecked());
	    cityAutoComplete.setText(settings.compassRefCityName);
	    cityAutoComplete.setOnItemClickListener(new CompassCityClickListener(this));
	    cityAutoComplete.setOnFocusChangeListener(new CompassCityFocusListener(this));
	    showRefLocationCheckBox.requestFocus(); // request focus on the CheckBox
	    
        loadBanner();
    }

	@Override
	public void onPause() 
	{
		super.onPause();
		if(compassSensors.available)
		{
			compassSensors.sensorManager.unregisterListener(compassSensors);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

        Settings settings=Settings.getDefault(this);
        ClockPalette.applyToActivity(this, settings);
		
		if(compassSensors.available)
		{
			// The accelerometer and the magnetometer are both registered to the same listener at
			// the normal rate, so the single unregister call in onPause removes both.
			compassSensors.sensorManager.registerListener(compassSensors, compassSensors.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			compassSensors.sensorManager.registerListener(compassSensors, compassSensors.magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
}

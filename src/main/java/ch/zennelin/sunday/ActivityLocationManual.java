/*
 * Lets the user enter a location by hand for the settings target given by the SettingsNumber
 * extra. The screen has a country field, a city field, latitude and longitude fields, and a
 * time-zone spinner. Picking a city through its listener calls selectCity, which fills the
 * coordinates and zone from the city database; the Set button is wired to ManualSetButtonListener.
 * onCreate builds the dropdown lists from the city database and the time-zone table, then prefills
 * the fields from the saved settings. isNetworkAvailable is also used by the automatic location
 * screen.
 */
package ch.zennelin.sunday;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.sunday.core.CountryFocusListener;
import app.sunday.core.CountryItemClickListener;
import app.widget.LocationItemClickListener;
import app.widget.ManualFocusListener;
import app.sunday.core.ManualSetButtonListener;
import app.widget.TimeZoneSelectListener;
import app.model.City;
import app.model.CityDatabase;
import app.model.ClockPalette;
import app.model.Settings;
import app.model.TimeZoneEntry;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

public class ActivityLocationManual extends AppCompatActivity {
	public EditText latitudeEdit;
	public EditText longitudeEdit;
	public Spinner timezoneSpinner;
	public AutoCompleteTextView countryAutoComplete;

	public AutoCompleteTextView cityAutoComplete;


	public String[] cityNames;
	/**
	 * Chooses which Settings.forMode set is read; it comes from the SettingsNumber extra and
	 * defaults to 0.
	 */
	public int settingsNumber=0;
	public Button setButton;


	// fill coordinates and time zone from the named city
	public static void selectCity(ActivityLocationManual activity, String city)
	{
		// An unknown name leaves the fields unchanged, and any exception is printed and swallowed,
		// so a bad entry does not end the screen.
		try
		{
			City city1=CityDatabase.getInstance(activity).findCity(city);
			if(city1!=null)
			{
				// Commas become dots, so the text uses the decimal point that Float.parseFloat
				// expects.
				activity.latitudeEdit.setText((""+city1.latitude).replace(',','.'));
				activity.longitudeEdit.setText((""+city1.longitude).replace(',','.'));
				// The city's time zone ID serves both for the spinner position
				// and for the displayed time.
				int selection=TimeZoneEntry.indexOf(city1.timeZoneId);
				// Spinner positions follow the order of TimeZoneEntry.zones, the same order
				// onCreate uses to fill the spinner.
				activity.timezoneSpinner.setSelection(selection);
		        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(activity.cityAutoComplete.getWindowToken(), 0);
		        // The clock shows the city's zone rather than the zone stored in settings.
		        ActivityLocationAuto.updateTimeDisplay(activity, activity.getSettings(), TimeZone.getTimeZone(city1.timeZoneId));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_loc_manual);
        
        Intent intent = getIntent();
        settingsNumber = intent.getIntExtra("SettingsNumber", 0);
        if(settingsNumber == 0)
        	setTitle(getResources().getString(R.string.title_loc_manual_app));
        else if(settingsNumber == 1)
        	setTitle(getResources().getString(R.string.title_loc_manual_wallpaper));
        else if(settingsNumber == 2)
        	setTitle(getResources().getString(R.string.title_loc_manual_widget1));
        else if(settingsNumber == 3)
        	setTitle(getResources().getString(R.string.title_loc_manual_widget2));
        
        this.setContentView(R.layout.activity_location_manual);

        CityDatabase cityDatabase=CityDatabase.getInstance(this);
		latitudeEdit=(EditText) findViewById(R.id.latitude);
		longitudeEdit=(EditText) findViewById(R.id.longitude);
		
		// just use country names from database
		Hashtable<String, String> distinctCountries=new Hashtable<String, String>();
		for (int i = 0; i < cityDatabase.cities.length; i++)
		{
			String country=cityDatabase.cities[i].country;
			distinctCountries.put(country,country);
		}
		// The Hashtable holds one key per name, so duplicates are gone. For example, cities in
		// Switzerland, France and Switzerland give the sorted list France, Switzerland.
		String[] countries=new String[distinctCountries.size()];
		int pos=0;
		for(Iterator<String> it=distinctCountries.keySet().iterator(); it.hasNext();)
		{
			final String country=it.next();
			countries[pos++]=country;
		}
		// Sorted because the Hashtable's key order is unspecified.
		Arrays.sort(countries);		
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, countries);
        countryAutoComplete = (AutoCompleteTextView)findViewById(R.id.countryAutoCompleteTextView);
        countryAutoComplete.setAdapter(countryAdapter);
        countryAutoComplete.setOnItemClickListener(new CountryItemClickListener(this));
        countryAutoComplete.setOnFocusChangeListener(new CountryFocusListener(this));
		
	    setButton=(Button) findViewById(R.id.setBtn);
	        
        setButton.setOnClickListener(new ManualSetButtonListener(this));
        
        cityNames=cityDatabase.getCityNames("");		
	    ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cityNames);
	    
        cityAutoComplete = (AutoCompleteTextView)findViewById(R.id.cityAutoCompleteTextView);
        cityAutoComplete.setAdapter(cityAdapter);
        cityAutoComplete.setOnItemClickListener(new LocationItemClickListener(this));
        cityAutoComplete.setOnFocusChangeListener(new ManualFocusListener(this));
	    
	    timezoneSpinner=(Spinner)findViewById(R.id.timezone_spinner);
	    timezoneSpinner.setOnItemSelectedListener(new TimeZoneSelectListener(this));

	    String[] zones;
		{
			// Called for its effect of initializing TimeZoneEntry.zones, which the loop below
			// reads.
			TimeZoneEntry.getAll(); // init zones
			
	        zones = new String[TimeZoneEntry.zones.length];
	        for(int i=0;i<zones.length;i++)
	        {
	        	TimeZoneEntry entry = TimeZoneEntry.zones[i];
	        	// Each label is the zone ID followed by its GMT offset, with null passed instead
	        	// of a date.
	        	String gmtOffset = TimeZoneEntry.formatGmtOffset(entry.timeZone, null);
	        	zones[i] = entry.timeZone.getID()+" "+gmtOffset;        			
	        }
		}
	    ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, zones);
	    timezoneSpinner.setAdapter(zoneAdapter);
	    
	    // The city and coordinates are prefilled only once settings are initialized; the zone
	    // selection and the clock use settings.timeZone either way.
	    Settings settings=getSettings();
	    if(settings.initialized)
	    {
	    	cityAutoComplete.setText(settings.cityName);
	        latitudeEdit.setText(""+settings.latitude);
	        longitudeEdit.setText(""+settings.longitude);
	    }
	    timezoneSpinner.setSelection(TimeZoneEntry.indexOf(settings.timeZone.getID()));
	    
	    ActivityLocationAuto.updateTimeDisplay(this, getSettings(), getSettings().timeZone);
	}

    /**
     * Null or unparsable text gives false, and so does "NaN", since every comparison with it
     * fails. Values from -90 to 90 inclusive pass, e.g. "45.5" passes and "120" fails.
     */
    public final boolean isValidLatitude(String latitudeText) {
		boolean ok=false;
		try
		{
			float value=Float.parseFloat(latitudeText);
			ok=(value>=-90 && value<=90);
		}
		catch (Exception e)
		{
			// nothing
		}
		return ok;
	}

	/**
	 * True only when there is an active network that reports itself both available and connected;
	 * no active network gives false. ActivityLocationAuto calls this before it starts an address
	 * lookup.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager =
		        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected());
}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_help) {
            Intent intent = new Intent(this, ActivityHelp.class);
            intent.putExtra("showLocationHelp", "true");
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the palette of this screen's settings target on each resume.
        ClockPalette.applyToActivity(this, getSettings());
    }



	/**
	 * Looked up on each call from settingsNumber, so it follows the target set in onCreate.
	 */
	public final Settings getSettings(){
		return Settings.forMode(this, settingsNumber);
	}
}

/*
 * Finds the device position from the GPS and network providers, for one of several settings
 * targets chosen by the SettingsNumber extra. The static startAutoLocation runs from another
 * activity: it checks that a provider is on and that fine-location permission is granted before it
 * launches this screen. Here, onResume seeds the display with last-known fixes and requests live
 * updates, which reach setLocation through LocationUpdateListener; onPause stops them. setLocation
 * filters each fix, fills the text fields, and starts a city lookup. The Set button stays disabled
 * until a fix exists.
 */
package ch.zennelin.sunday;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.sunday.core.CancelDialogListener;
import app.sunday.core.CityLookupRunnable;
import app.sunday.core.LocationUpdateListener;
import app.sunday.core.OpenLocationSettingsListener;
import app.sunday.core.PermissionCancelListener;
import app.sunday.core.PermissionRationaleListener;
import app.sunday.core.ResumeCancelListener;
import app.sunday.core.ResumeOpenSettingsListener;
import app.sunday.core.SetButtonClickListener;
import app.draw.DateTextLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.model.TimeZoneEntry;
import app.solar.TimeSnapshot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityLocationAuto extends AppCompatActivity {
    public String addressText="";
    /**
     * The best fix accepted so far. It is null until the first one, and while null the Set button
     * is disabled and the progress bar is visible.
     */
    public Location lastLocation=null;
    public Button setButton;
    /**
     * Chooses which Settings.forMode set this screen reads and which title it shows. It comes from
     * the SettingsNumber extra and defaults to 0.
     */
    public int settingsNumber=0;
    public Handler handler=new Handler();


    public LocationManager locationManager;
    /**
     * A single listener instance is used for both providers, so onPause can remove exactly what
     * onResume registered.
     */
    public LocationListener locationListener = new LocationUpdateListener(this);

    /**
     * Request code sent with the permission request; the result comes back to the calling activity
     * with this code.
     */
    public static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 61;
    /**
     * Runs on the launching activity, not on this one. When both providers are off it only shows
     * the settings dialog. When permission is missing it only shows a rationale dialog or issues a
     * permission request, and this screen is not started.
     */
    public static void startAutoLocation(Activity activity, int settingsNumber)
    {
        LocationManager locationManager = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);

        boolean gps_enabled=false;
        boolean network_enabled=false;

        // A failure in isProviderEnabled is printed and counted as disabled, so errors on both
        // providers lead to the settings dialog.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        };
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        };

        if ((!gps_enabled) && (!network_enabled))
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(activity.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setTitle(R.string.loc_err_gps_title);

            dialog.setPositiveButton(activity.getResources().getString(R.string.open_location_settings),
                    new OpenLocationSettingsListener(activity)
            );
            dialog.setNegativeButton(activity.getString(R.string.alert_set_location_cancel),new CancelDialogListener());
            dialog.show();
        }
        else
        {
            int permission= ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean hasPermissions=true;
            if(permission != PackageManager.PERMISSION_GRANTED)
            {
                System.err.println("Has NOT permission for GPS location");
                hasPermissions=false;

                boolean showRationale = false;
                // shouldShowRequestPermissionRationale exists only from API 23, so older versions
                // go straight to the permission request.
                if (Build.VERSION.SDK_INT >= 23)
                    showRationale = activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION);

                if(showRationale)
                {
                    // display "rationale" why we needed the permission
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setIcon(R.drawable.ic_action_gps_fixed);
                    dialog.setTitle(R.string.dlg_loc_permission_title);
                    dialog.setMessage(activity.getResources().getString(R.string.dlg_loc_permission_text));

                    dialog.setPositiveButton(activity.getResources().getString(R.string.OK),
                            new PermissionRationaleListener(activity)
                    );
                    dialog.setNegativeButton(activity.getString(R.string.alert_set_location_cancel),new PermissionCancelListener());
                    dialog.show();
                }
                else
                {
                    // No explanation needed, we can request the permission.
                    String[] permissions=new String[1];
                    permissions[0]=Manifest.permission.ACCESS_FINE_LOCATION;
                    ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);              }
            }
            else
            {
                System.err.println("Has permission for GPS location");
            }
            // This stays false after a rationale dialog or a permission request, so the screen
            // opens only when permission was already granted.
            if(hasPermissions)
            {
                Intent intent=new Intent(activity,ActivityLocationAuto.class);
                intent.putExtra("SettingsNumber",settingsNumber);
                activity.startActivity(intent);
            }
        }
	}


    /**
     * Accepts or rejects a fix, then refreshes the fields from it; a null fix keeps the current
     * state. A fix taken less than 10 s after the current one, with a larger accuracy radius, is
     * dropped. For example, with a current fix at 5 m, a 20 m fix 4000 ms later is ignored, but
     * the same fix 12000 ms later replaces it. An older fix gives a negative difference, so it is
     * also dropped when it is less accurate.
     */
    public final void setLocation(Location location) {
    	if (location==null) {
			return; // keep last location
		}
    	if (lastLocation!=null) {
			long lastTime=lastLocation.getTime();
			long newTime=location.getTime();
			// newer than 10 seconds and less accurate
			if (newTime - lastTime < 10000L && lastLocation.getAccuracy() < location.getAccuracy()) {
				return;
			}
		}
		lastLocation=location;
		updateButtonAndProgress();
		TextView textView=(TextView) findViewById(R.id.loc_source);
		String provider=location.getProvider();
		// Capitalizes the first letter of the provider name for display, so gps becomes Gps and
		// network becomes Network.
		if(provider.charAt(0)!=provider.toUpperCase(Locale.getDefault()).charAt(0)) {
			provider=provider.substring(0, 1).toUpperCase(Locale.getDefault()) + provider.substring(1);
		}
		textView.setText(provider);
		
		textView=(TextView) findViewById(R.id.loc_accuracy);
		textView.setText(((int)location.getAccuracy()) + " " + getString(R.string.loc_accuracy_m));

		textView=(TextView) findViewById(R.id.loc_longitude);
		textView.setText(String.format("%.3f", location.getLongitude()));

		textView=(TextView) findViewById(R.id.loc_latitude);
		textView.setText(String.format("%.3f", location.getLatitude()));

		textView=(TextView) findViewById(R.id.loc_date);
		Date date=new Date(location.getTime());
		textView.setText(""+date);
		
		// The clock uses the device default zone, since this screen has no zone of its own.
		updateTimeDisplay(this, getSettings(), TimeZone.getDefault());
		
        // Look up address for this location
        if(ActivityLocationManual.isNetworkAvailable(this))
        {
        	// Each accepted fix starts a new CityLookupRunnable thread while a network is up.
        	new Thread(new CityLookupRunnable(this, location)).start();
        }
        else if(!noNetworkWarningShown)
        {
        	// Without a network, the toast shows once per activity instance, and the address field
        	// gets a fixed no-city message instead of a lookup result.
        	noNetworkWarningShown=true;
        	Toast.makeText(this, R.string.loc_no_network_no_city, Toast.LENGTH_LONG).show();
        	addressText=this.getString(R.string.loc_no_city_gps);
    		textView=(TextView) findViewById(R.id.loc_address);
    		textView.setText(addressText);
        }

    }
    
    public boolean noNetworkWarningShown=false;
    
    public static void forwardLocation(ActivityLocationAuto activity, Location location)
    {
    	activity.setLocation(location);
    }
    
    /**
     * Set is enabled, and the progress bar hidden, exactly when a fix exists. It is called in
     * onCreate before any fix and again after each accepted fix.
     */
    public final void updateButtonAndProgress() {
		setButton.setEnabled(lastLocation!=null);

		View progressBar=findViewById(R.id.progressbar);
		progressBar.setVisibility(lastLocation==null ? View.VISIBLE:View.GONE);
	}

	/**
	 * Shows the time held by a TimeSnapshot of the given settings, in the given zone, using the
	 * 12- or 24-hour format chosen by showAMPM. ActivityLocationManual also calls it, passing a
	 * city's zone. It writes to the view with id time, so the caller's layout must contain that
	 * view.
	 */
	public static void updateTimeDisplay(AppCompatActivity activity, Settings settings, TimeZone timeZone)
	{
        SimpleDateFormat format;
        TimeSnapshot timeSnapshot = new TimeSnapshot(settings);
        Calendar cal= new GregorianCalendar();
		cal.setTimeInMillis(timeSnapshot.lastUpdate);
        cal.setTimeZone(timeZone);
        if(settings.showAMPM)
        	format= DateTextLayer.timeFormat12;
        else
        	format= DateTextLayer.timeFormat24;
        // setCalendar puts this calendar, and with it the zone, into the format object held by
        // DateTextLayer, and the object keeps that calendar after this call.
        format.setCalendar(cal);
		String time=format.format(cal.getTime());
		
		TextView textView=(TextView) activity.findViewById(R.id.time);
		textView.setText(time);

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_loc_auto_activity);
        
        Intent intent = getIntent();
        settingsNumber = intent.getIntExtra("SettingsNumber", 0);
        // Values 0 to 3 pick a target-specific title; any other value keeps the generic title set
        // above.
        if(settingsNumber == 0)
        	setTitle(getResources().getString(R.string.title_loc_auto_app));
        else if(settingsNumber == 1)
        	setTitle(getResources().getString(R.string.title_loc_auto_wallpaper));
        else if(settingsNumber == 2)
        	setTitle(getResources().getString(R.string.title_loc_auto_widget1));
        else if(settingsNumber == 3)
        	setTitle(getResources().getString(R.string.title_loc_auto_widget2));
        
        this.setContentView(R.layout.activity_location_auto);

        locationManager = (LocationManager) getSystemService(android.content.Context.LOCATION_SERVICE);

        setButton=(Button) findViewById(R.id.setBtn);
        // No fix exists yet, so this disables Set and shows the progress bar.
        updateButtonAndProgress();

        setButton.setOnClickListener(new SetButtonClickListener(this));

        TimeZone tz=TimeZone.getDefault();
		TextView textView=(TextView) findViewById(R.id.timezone);
		textView.setText(TimeZoneEntry.formatGmtOffset(tz, new Date())+" "
				+ tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT) + "\n"
				+ tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.LONG));

        // lastLocation is still null here, so this returns at once; real fixes arrive from
        // onResume onward.
        setLocation(lastLocation);
		updateTimeDisplay(this, getSettings(), TimeZone.getDefault());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
	public void onPause() 
	{
		super.onPause();
        // Stops both provider subscriptions made in onResume, since both use this same listener.
        locationManager.removeUpdates(locationListener);
	}

	/**
	 * Lint's missing-permission warning is suppressed for the location calls below.
	 */
	@SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        ClockPalette.applyToActivity(this, getSettings());

    	boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
        try {
        	network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
        	ex.printStackTrace();
        }

        // The network's last fix goes in first. The GPS fix then passes through the same filter
        // and replaces it, unless it is within 10 s of it and less accurate. Either provider may
        // return null, which changes nothing.
        setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));

        // With both providers off, the dialog offers the location settings, and both update
        // requests below are skipped.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.loc_err_gps_title);
            dialog.setMessage(this.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(this.getResources().getString(R.string.open_location_settings), new ResumeOpenSettingsListener(this));
            dialog.setNegativeButton(this.getString(R.string.alert_set_location_cancel), new ResumeCancelListener(this));
            dialog.show();
        }

        // A minimum time and distance of zero asks for every update the provider delivers.
        if (network_enabled) {
	        locationManager.requestLocationUpdates(
	        		LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
        if (gps_enabled) {
	        locationManager.requestLocationUpdates(
	        		LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
    }

	/**
	 * Not stored in a field here; it is looked up from settingsNumber on each call.
	 */
	public final Settings getSettings(){
		return Settings.forMode(this, settingsNumber);
	}

}

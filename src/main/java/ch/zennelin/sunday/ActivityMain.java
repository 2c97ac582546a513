/*
 * Main screen: shows the clock view and a banner, and has an options menu that opens the settings,
 * compass, help and other screens. It can also show two dialogs. On create and again on each
 * resume it asks for a location while the default settings are not initialized, and
 * locationDialogShown keeps this to one dialog per start. Each resume also applies the colour
 * palette and restarts the clock that onPause stopped. It may then show a donation reminder, whose
 * next due time is stored in the reminder's preferences.
 */
package ch.zennelin.sunday;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.internal.view.SupportMenu;

import app.widget.AutoLocationClickListener;
import app.widget.DismissClickListener;
import app.widget.DialogButtonIconsListener;
import app.widget.ManualLocationClickListener;
import app.ads.BannerAdActivity;
import app.model.Settings;
import app.model.LocaleHelper;
import app.model.ClockPalette;

import donate.core.reminder.DonationReminder;
import donate.core.reminder.ReminderDismissListener;
import donate.core.reminder.ReminderDonateListener;

import java.util.Calendar;
import java.util.Locale;

public class ActivityMain extends BannerAdActivity {

	public boolean permissionRequestActive = false;
	public SundayView clockView;
	/**
	 * True from when the location dialog is built until onStop, so the calls from onCreate and the
	 * onResume that follows show at most one dialog per start.
	 */
	public boolean locationDialogShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_main);
		setContentView(R.layout.activity_main);

		Locale locale = LocaleHelper.loadSavedLocale(this);
		if (locale != null) {
			// The saved locale is applied here only for API 17 through 25. On every API level the
			// base context also passes through LocaleHelper.applySavedLocale in attachBaseContext.
			if (Build.VERSION.SDK_INT >= 17 && Build.VERSION.SDK_INT < 26) {
				LocaleHelper.applyLocale(this, locale, R.string.title_activity_main);
			}
		}
		// This runs before clockView is assigned; showLocationDialog uses only the settings and
		// this activity, not the view.
		showLocationDialog();

		clockView = (SundayView) findViewById(R.id.clockView);

		loadBanner();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);

		// A menu of type SupportMenu gets the divider call on any API level. A platform menu supports
		// setGroupDividerEnabled only from API 28.
		if (menu instanceof SupportMenu) {
			((SupportMenu) menu).setGroupDividerEnabled(true);
		} else if (Build.VERSION.SDK_INT >= 28) {
			menu.setGroupDividerEnabled(true);
		}

		// The donate item is made visible in code; the null check lets a menu resource without
		// that item pass.
		MenuItem menuDonate = menu.findItem(R.id.menu_donate);
		if (menuDonate != null) {
			menuDonate.setVisible(true);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The clock is marked stopped while the screen is in the background; onResume calls
		// restartClock to run it again.
		clockView.stopped = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The palette is read from the default settings on every resume, so changes made in the
		// preference screens opened from here show on return.
		ClockPalette.applyToActivity(this, Settings.getDefault(this));

		// update clock
		clockView.restartClock(false);

		// This is called here as well as in onCreate; the flag prevents a second dialog within the
		// same start.
		showLocationDialog();

		// remind to donate
		{
		DonationReminder reminder = DonationReminder.getInstance(this);

		// The reminder logic runs only while the reminder's donated flag is false.
		if (!reminder.donated) {
			long now = Calendar.getInstance().getTimeInMillis();

			long remindTime = reminder.prefs.getLong("remindTime", 0);
			// A stored 0 means no reminder time exists yet. The first resume schedules one three
			// days ahead and shows nothing. commit writes the value synchronously, so the next
			// resume finds it.
			if (remindTime == 0) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, 3);
				remindTime = cal.getTimeInMillis();
				reminder.prefs.edit().putLong("remindTime", remindTime).commit();
			}

				// Example: the first resume on day 0 stores day 3. A resume on day 4 finds day 3
				// earlier than now, shows the dialog and moves the time to day 7. So while donated
				// is false there is at most one reminder every three days.
				if (remindTime < now) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setIcon(R.mipmap.ic_launcher);
					alert.setTitle(getString(R.string.app_name));
					alert.setMessage(getString(R.string.donations__description));
					alert.setCancelable(true);
					alert.setNeutralButton(R.string.alert_set_location_cancel, new ReminderDismissListener());
					alert.setPositiveButton(R.string.donations__google_android_market_donate_button,
							new ReminderDonateListener(this));
					alert.show();

					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, 3);
					remindTime = cal.getTimeInMillis();
					reminder.prefs.edit().putLong("remindTime", remindTime).commit();
				}
		}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag lets the next start show the location dialog again if the settings are
		// still not initialized.
		locationDialogShown = false;
	}

	public final void showLocationDialog() {
		Settings settings = Settings.getDefault(this);
		// Nothing is shown once the default settings are initialized.
		if (!settings.initialized) {
			if (!locationDialogShown) {
				locationDialogShown = true;
				Builder dialogBuilder = new Builder(this);
				dialogBuilder.setIcon(R.drawable.ic_action_location_on);
				dialogBuilder.setTitle(R.string.title_activity_main);
				dialogBuilder.setMessage(R.string.loc_needed_reason);

				// The buttons are set on the created dialog: positive gets the automatic location
				// listener, negative the manual one, and neutral the dismiss listener, each given
				// this activity.
				AlertDialog dialog = dialogBuilder.create();
				dialog.setButton(Dialog.BUTTON_POSITIVE,
						super.getResources().getText(R.string.menu_loc_auto),
						new AutoLocationClickListener(this));
				dialog.setButton(Dialog.BUTTON_NEGATIVE, super.getResources().getText(R.string.menu_loc_manual), new ManualLocationClickListener(this));
				dialog.setButton(Dialog.BUTTON_NEUTRAL,
						super.getResources().getText(R.string.alert_set_location_cancel),
						new DismissClickListener(this));
				// The show listener is registered before show(), so it runs for this showing.
				dialog.setOnShowListener(new DialogButtonIconsListener(this, dialog));
				dialog.show();
			}
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// The incoming context is replaced before super.attachBaseContext, so the activity is
		// built on the context returned by LocaleHelper.
		newBase = LocaleHelper.applySavedLocale(newBase);
		super.attachBaseContext(newBase);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.menu_preferences_app_1:
				intent = new Intent(this, ActivityPreferencesApp.class);
				startActivity(intent);
				return true;
			case R.id.menu_preferences_wallpaper_1:
				intent = new Intent(this, ActivityPreferencesWallpaper.class);
				startActivity(intent);
				return true;
			case R.id.menu_preferences_widget1_1:
				intent = new Intent(this, ActivityPreferencesWidget1.class);
				startActivity(intent);
				return true;
			case R.id.menu_preferences_widget2_1:
				intent = new Intent(this, ActivityPreferencesWidget2.class);
				startActivity(intent);
				return true;
			case R.id.menu_animation:
				clockView.toggleMode();
				return true;
			case R.id.menu_compass: {
				// The compass screen opens only when both an accelerometer and a magnetic field
				// sensor exist. Otherwise a long toast is shown, and the item still counts as
				// handled.
				SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				if (accelerometer != null && magnetometer != null) {
					intent = new Intent(this, ActivityCompass.class);
					startActivity(intent);
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.msg_no_compass),
							Toast.LENGTH_LONG).show();
				}
				return true;
			}
			case R.id.menu_suncompass:
				intent = new Intent(this, ActivitySunCompass.class);
				startActivity(intent);
				return true;
			case R.id.menu_language:
				LocaleHelper.showLanguageDialog(this, R.string.title_activity_main);
				return true;
			case R.id.menu_help:
				intent = new Intent(this, ActivityHelp.class);
				startActivity(intent);
				return true;
			case R.id.menu_about:
				intent = new Intent(this,
						ActivityAbout.class);
				startActivity(intent);
				return true;
			case R.id.menu_rating:
				// The store app URI is tried first. If starting it throws, for example because no
				// app handles it, the web URL is tried instead, and a failure there is ignored.
				try {
					Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Throwable e) {
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (Throwable throwable) {
					}
				}
				return true;
			case R.id.menu_share:
				// The shared text is the share_text string followed by a store link. Any failure
				// while building or starting the chooser is ignored.
				try {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.share_subject));
					intent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_text) + " https://play.google.com/store/apps/details?id=com.example.sunday");
					startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_title)));
				} catch (Throwable t) {
				}
				return true;
			case R.id.menu_donate:
				intent = new Intent(this, ActivityDonate.class);
				startActivity(intent);
				return true;
			case R.id.menu_fullscreen:
				intent = new Intent(this, ActivityMainFullscreen.class);
				startActivity(intent);
				return true;
			case R.id.menu_set_wallpaper: {
				intent = new Intent();
				// From API 16 the live wallpaper preview opens directly on this app's
				// SundayWallpaper; older versions get the general live wallpaper chooser. A
				// failure to start either one is ignored.
				if (Build.VERSION.SDK_INT >= 16) {
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(this, SundayWallpaper.class));
				} else {
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}
				try {
					startActivity(intent);
				} catch (Throwable t) {
				}
				return true;
			}
			default:
				// Items not listed here are passed on to the superclass.
				return super.onOptionsItemSelected(item);
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// location permission request
			case ActivityLocationAuto.PERMISSION_REQUEST_ACCESS_FINE_LOCATION: {
				// If startAutoLocation causes another result for this code before it returns,
				// the flag turns that nested call into a no-op. finally clears the flag even if
				// the check throws.
				if (!permissionRequestActive) {
					try {
						permissionRequestActive = true;
						ActivityLocationAuto.startAutoLocation(this, 0);
					} finally {
						permissionRequestActive = false;
					}
				}
			}
			// The location permission result is handled only here and is not passed to the
			// superclass.
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

/*
 * Builds one preferences screen. onCreate loads the subclass's settings set and binds the preview
 * dial to it. It then checks each option box from the stored value and attaches listeners that
 * write changes back and redraw. Last, it disables the views the subclass names and wires the two
 * location buttons. onResume applies the set's colours again and restarts the preview, so changes
 * made on the location screens appear on return. The listeners keep this activity and read its
 * public settings and clockView fields, so both must be set before any checkbox can fire.
 */
package clock.app.core;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ClockPalette;
import app.model.Settings;
import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayView;

/**
 * Preferences screen of one settings set: a preview dial above one checkbox per display option
 * and two buttons that set the location. Subclasses name the set, the title and the options that
 * are disabled.
 */
public abstract class PreferencesActivityBase extends AppCompatActivity {

	/**
	 * The checkboxes that Settings.isCheckboxOn and setCheckbox know.
	 */
	public static final int[] CHECKBOX_IDS = {
			R.id.cb_show_horizon, R.id.cb_show_northern_hemisphere, R.id.cb_show_southern_hemisphere,
			R.id.cb_lock_sun_top, R.id.cb_show_24_hour, R.id.cb_transp_dial, R.id.cb_show_second_hand,
			R.id.cb_show_analemma, R.id.cb_fill_background, R.id.cb_draw_text, R.id.cb_show_lost_time,
			R.id.cb_show_sun_sphere, R.id.cb_show_golden_hour, R.id.cb_show_blue_hour,
			R.id.cb_show_ref_location, R.id.cb_show_dark_theme, R.id.cb_show_dark_theme_gray,
			R.id.cb_show_night_hunting_ban, R.id.cb_show_white_dial, R.id.cb_show_dauphine,
			R.id.cb_show_shabbat, R.id.cb_show_civil_twilight_12h, R.id.cb_show_civil_twilight,
			R.id.cb_show_nautical_twilight, R.id.cb_show_astronomical_twilight, R.id.cb_show_ampm_hour,
			R.id.cb_show_minutes, R.id.cb_show_hour_hand, R.id.cb_show_minute_hand,
			R.id.cb_show_noon_on_top, R.id.cb_show_night_on_top, R.id.cb_show_zero, R.id.cb_show_zmanim,
			R.id.cb_draw_bezel
	};

	/**
	 * Both are set in onCreate and read by the listeners, so they are null until then.
	 */
	public SundayView clockView;
	public Settings settings;

	/**
	 * 0 app, 1 wallpaper, 2 and 3 widgets, as the location screens read it.
	 */
	public abstract int getSettingsNumber();

	public abstract int getTitleResId();

	public abstract int[] getDisabledViewIds();

	public abstract Settings getSettings();

	public boolean isAdvancedMode() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getTitleResId());
		setContentView(R.layout.activity_preferences);

		// Loaded before the loop below, because the listeners created there read this field.
		settings = getSettings();
		clockView = (SundayView) findViewById(R.id.clockView);
		clockView.setSettings(settings);

		for (int id : CHECKBOX_IDS) {
			CheckBox checkBox = (CheckBox) findViewById(id);
			// The box is checked before its listener is attached, so showing the stored state does
			// not run OptionCheckListener and write the same value back.
			checkBox.setChecked(settings.isCheckboxOn(id));
			checkBox.setOnCheckedChangeListener(new OptionCheckListener(this));
		}
		// Each id must name a view in activity_preferences, because the result of findViewById is
		// used without a check.
		for (int id : getDisabledViewIds()) {
			findViewById(id).setEnabled(false);
		}

		findViewById(R.id.btn_loc_auto).setOnClickListener(new AutoLocationButtonListener(this));
		findViewById(R.id.btn_loc_manual).setOnClickListener(new ManualLocationButtonListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A location set through the buttons, and the colours of the set, show on return.
		ClockPalette.applyToActivity(this, settings);
		clockView.restartClock(false);
	}
}

package clock.app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import b.b.k.q;

import app.model.Settings;
import ch.zennelin.sunday.ActivityLocationAuto;
import ch.zennelin.sunday.ActivityLocationManual;
import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayView;

/**
 * Preferences screen of one settings set: a preview dial above one checkbox per display option
 * and two buttons that set the location. Subclasses name the set, the title and the options that
 * are disabled.
 */
public abstract class PreferencesActivityBase extends q
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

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

		settings = getSettings();
		clockView = (SundayView) findViewById(R.id.clockView);
		clockView.setSettings(settings);

		for (int id : CHECKBOX_IDS) {
			CheckBox checkBox = (CheckBox) findViewById(id);
			checkBox.setChecked(settings.isCheckboxOn(id));
			checkBox.setOnCheckedChangeListener(this);
		}
		for (int id : getDisabledViewIds()) {
			findViewById(id).setEnabled(false);
		}

		findViewById(R.id.btn_loc_auto).setOnClickListener(this);
		findViewById(R.id.btn_loc_manual).setOnClickListener(this);
	}

	// stores the option in this screen's settings set and redraws the preview with it
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		settings.setCheckbox(checkBox.getId(), isChecked);
		clockView.applySettings(settings);
	}

	// the location buttons
	@Override
	public void onClick(View button) {
		if (button.getId() == R.id.btn_loc_auto) {
			ActivityLocationAuto.startAutoLocation(this, getSettingsNumber());
		} else {
			Intent intent = new Intent(this, ActivityLocationManual.class);
			intent.putExtra("SettingsNumber", getSettingsNumber());
			startActivity(intent);
		}
	}
}

/*
 * Gives the preferences base screen the app's default settings, settings number 0 and its title,
 * and disables the fill background and transparent dial checkboxes.
 */
package ch.zennelin.sunday;

import clock.app.core.PreferencesActivityBase;
import app.model.Settings;

public class ActivityPreferencesApp extends PreferencesActivityBase {

	@Override
	public int getSettingsNumber() {
		return 0;
	}

	@Override
	public int getTitleResId() {
		return R.string.title_preferences_app;
	}

	@Override
	public int[] getDisabledViewIds() {
		return new int[]{R.id.cb_fill_background, R.id.cb_transp_dial};
	}

	@Override
	public Settings getSettings() {
		return	Settings.getDefault(this);
	}
}

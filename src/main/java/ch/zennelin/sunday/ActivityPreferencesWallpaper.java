/*
 * Gives the preferences base screen the wallpaper settings, settings number 1 and its title, and
 * disables the fill background and transparent dial checkboxes.
 */
package ch.zennelin.sunday;

import clock.app.core.PreferencesActivityBase;
import app.model.Settings;

public class ActivityPreferencesWallpaper extends PreferencesActivityBase {

	@Override
	public int getSettingsNumber() {
		return 1;
	}

	@Override
	public int getTitleResId() {
		return R.string.title_preferences_wallpaper;
	}

	@Override
	public int[] getDisabledViewIds() {
		return new int[]{R.id.cb_fill_background, R.id.cb_transp_dial};
	}

	@Override
	public Settings getSettings() {
		return	Settings.getWallpaper(this);
	}
}

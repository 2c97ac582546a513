/*
 * Preferences screen for the second widget's settings, with settings number 3, advanced mode on
 * and the show second hand checkbox disabled. After the base onCreate it puts the widget's name
 * into the preview clock's date text. It then replaces the second hand option group with a hint.
 */
package ch.zennelin.sunday;

import android.os.Bundle;
import android.view.View;

import clock.app.core.PreferencesActivityBase;
import app.view.dial.DialRenderer;
import app.model.Settings;

public class ActivityPreferencesWidget2 extends PreferencesActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lookups below depend on the layout that the base onCreate sets up.
		super.onCreate(savedInstanceState);

		SundayView clockView = (SundayView) findViewById(R.id.clockView);
		DialRenderer drawEngine = clockView.getDrawEngine();

		drawEngine.dateTextLayer.extraText =
				Settings.getWidget2(this).widgetName;

		View secondHandHint = findViewById(R.id.pref_hint_show_second_hand);
		secondHandHint.setVisibility(View.VISIBLE);
		findViewById(R.id.pref_group_show_second_hand).setVisibility(View.GONE);
	}

	@Override
	public int getSettingsNumber() {
		return 3;
	}

	@Override
	public int getTitleResId() {
		return R.string.title_preferences_widget2;
	}

	@Override
	public boolean isAdvancedMode() {
		return true;
	}

	@Override
	public int[] getDisabledViewIds() {
		return new int[] {
				R.id.cb_show_second_hand
		};
	}

	@Override
	public Settings getSettings() {
		return Settings.getWidget2(this);
	}
}

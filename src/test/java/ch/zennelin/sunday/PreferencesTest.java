/*
 * Robolectric tests of the four preferences screens. start opens a screen as the user does: it
 * builds ActivityMain, clicks the menu item, and builds the started activity with that same
 * intent, so any extras the main screen adds reach the screen. Each test begins with cleared
 * Settings caches, so the getters reload from the preferences files. The tests check that each
 * screen previews and writes only its own settings set, that its checkboxes mirror the stored
 * values, and that its location buttons pass the set on.
 */
package ch.zennelin.sunday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toolbar;


import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.Settings;
import app.solar.TimeSnapshot;
import clock.app.core.PreferencesActivityBase;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void resetCachedSettings() {
		// Clearing all four cached instances makes the next getter read its preferences again.
		// aTickedOptionReachesANewSettingsOfThatSetOnly calls this in mid-test for that reason.
		Settings.defaultInstance = Settings.wallpaperInstance = Settings.widget1Instance = Settings.widget2Instance = null;
	}

	// opens a preferences screen the way the user does: through the main screen's menu
	@SuppressWarnings("unchecked")
	static ActivityController<? extends PreferencesActivityBase> start(int menuId) throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// clickMenuItem returns false when the item is not handled.
		assertTrue(shadowOf(main).clickMenuItem(menuId));
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The cast is unchecked, so a menu id that starts some other kind of activity is not
		// caught at this point.
		Class<? extends PreferencesActivityBase> screen =
				(Class<? extends PreferencesActivityBase>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static PreferencesActivityBase open(int menuId) throws Exception {
		return start(menuId).get();
	}

	@Test
	public void resumedScreenTakesTheSetsColoursAndPreviewsTheLocationSetMeanwhile() throws Exception {
		ActivityController<? extends PreferencesActivityBase> c = start(R.id.menu_preferences_widget1_1);
		Toolbar bar = (Toolbar) c.get().findViewById(R.id.action_bar);
		assertEquals(0xFF1F81B5, ((ColorDrawable) bar.getBackground()).getColor());
		c.pause();
		// as the location screens save into the screen's set
		Settings.getWidget1(ctx).saveLocation(ctx, 35.6762f, 139.6503f, 16, "Tokyo", TimeZone.getTimeZone("Asia/Tokyo"));
		// Resuming must reload the set. The preview's clockState then shows the place, the zone
		// and the longitude saved during the pause, the longitude within 1e-4.
		c.resume();
		TimeSnapshot shown = ((SundayView) c.get().findViewById(R.id.clockView)).clockState;
		assertEquals("Tokyo", shown.location);
		assertEquals("Asia/Tokyo", shown.timeZone.getID());
		assertEquals(139.6503f, shown.longitude, 1e-4f);
	}

	@Test
	public void eachScreenHasItsTitleAndPreviewsItsSettingsSet() throws Exception {
		// Each row pairs a menu id with its expected title. The order matters, because
		// Settings.forMode(ctx, i) must return the very instance the preview uses: index 0 is the
		// app screen, then wallpaper, widget 1 and widget 2.
		int[][] screens = {
				{R.id.menu_preferences_app_1, R.string.title_preferences_app},
				{R.id.menu_preferences_wallpaper_1, R.string.title_preferences_wallpaper},
				{R.id.menu_preferences_widget1_1, R.string.title_preferences_widget1},
				{R.id.menu_preferences_widget2_1, R.string.title_preferences_widget2}};
		for (int i = 0; i < screens.length; i++) {
			PreferencesActivityBase screen = open(screens[i][0]);
			assertEquals(ctx.getString(screens[i][1]), screen.getTitle().toString());
			SundayView preview = (SundayView) screen.findViewById(R.id.clockView);
			assertSame(Settings.forMode(ctx, i), preview.getSettings());
		}
	}

	@Test
	public void everyOptionHasACheckboxCheckedAsStoredAndTickingStoresAndRedraws() throws Exception {
		// The two stored values differ, so the test can see that each box's state comes from the
		// wallpaper file.
		ctx.getSharedPreferences("wallpaper_settings", Context.MODE_PRIVATE).edit()
				.putBoolean("showAnalemma", true).putBoolean("showHorizon", false).commit();
		PreferencesActivityBase screen = open(R.id.menu_preferences_wallpaper_1);
		Settings wallpaper = Settings.getWallpaper(ctx);
		// the options Settings knows are those of the cb_ ids whose state it keeps (tried on a scratch set)
		Settings probe = Settings.getWidget2(ctx);
		int known = 0;
		// Every R.id field is visited. Ids not starting with cb_ are skipped, and a cb_ id only
		// counts if isCheckboxOn reports it after setCheckbox(id, true), so ids that Settings
		// ignores are left out.
		for (Field f : R.id.class.getFields()) {
			int id = f.getInt(null);
			if (!f.getName().startsWith("cb_")) continue;
			probe.setCheckbox(id, true);
			if (!probe.isCheckboxOn(id)) continue;
			known++;
			CheckBox box = (CheckBox) screen.findViewById(id);
			assertNotNull(f.getName(), box);
			assertEquals(f.getName(), wallpaper.isCheckboxOn(id), box.isChecked());
			// On this screen only cb_fill_background and cb_transp_dial are expected to be
			// disabled.
			boolean disabled = id == R.id.cb_fill_background || id == R.id.cb_transp_dial;
			assertEquals(f.getName(), !disabled, box.isEnabled());
		}
		// Exactly 34 cb_ ids must be kept by Settings, so adding or dropping an option means
		// changing this number.
		assertEquals(34, known);
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_show_analemma)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_show_horizon)).isChecked());

		SundayView preview = (SundayView) screen.findViewById(R.id.clockView);
		// The flag is cleared first so that the click is what sets it. The click flips
		// showAnalemma from its stored true to false on the same instance the preview holds.
		preview.pendingRedraw = false;
		screen.findViewById(R.id.cb_show_analemma).performClick();
		assertFalse(wallpaper.showAnalemma);
		assertSame(wallpaper, preview.getSettings());
		assertTrue(preview.pendingRedraw);
	}

	@Test
	public void aTickedOptionReachesANewSettingsOfThatSetOnly() throws Exception {
		PreferencesActivityBase screen = open(R.id.menu_preferences_widget1_1);
		screen.findViewById(R.id.cb_show_zmanim).performClick();
		// Dropping the caches makes every getter read its own file, so only widget 1's file may
		// carry the ticked showZmanim.
		resetCachedSettings();
		assertTrue(Settings.getWidget1(ctx).showZmanim);
		assertFalse(Settings.getDefault(ctx).showZmanim);
		assertFalse(Settings.getWallpaper(ctx).showZmanim);
		assertFalse(Settings.getWidget2(ctx).showZmanim);
	}

	@Test
	public void widgetScreensSwapTheSecondHandForItsHintAndNameThePreview() throws Exception {
		int[][] screens = {
				{R.id.menu_preferences_widget1_1, R.string.widget_1_title},
				{R.id.menu_preferences_widget2_1, R.string.widget_2_title}};
		for (int[] s : screens) {
			PreferencesActivityBase screen = open(s[0]);
			// On both widget screens the hint shows in place of the hidden second-hand group, the
			// checkbox is disabled, and the preview's date layer carries the widget's title as
			// extra text. The app screen shows the group and hides the hint.
			assertEquals(View.VISIBLE, screen.findViewById(R.id.pref_hint_show_second_hand).getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.pref_group_show_second_hand).getVisibility());
			assertFalse(screen.findViewById(R.id.cb_show_second_hand).isEnabled());
			SundayView preview = (SundayView) screen.findViewById(R.id.clockView);
			assertEquals(ctx.getString(s[1]), preview.getDrawEngine().dateTextLayer.extraText);
		}
		PreferencesActivityBase app = open(R.id.menu_preferences_app_1);
		assertEquals(View.GONE, app.findViewById(R.id.pref_hint_show_second_hand).getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.pref_group_show_second_hand).getVisibility());
	}

	@Test
	public void locationButtonsOpenTheLocationScreensForTheScreensSet() throws Exception {
		// With GPS enabled and fine location granted, the auto button goes straight to
		// ActivityLocationAuto.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		PreferencesActivityBase screen = open(R.id.menu_preferences_widget2_1);
		Class<?>[] targets = {ActivityLocationAuto.class, ActivityLocationManual.class};
		int[] buttons = {R.id.btn_loc_auto, R.id.btn_loc_manual};
		for (int i = 0; i < 2; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(targets[i].getName(), started.getComponent().getClassName());
			// For the widget 2 screen, the SettingsNumber extra must be 3; the default -1 would
			// mean the extra was missing.
			assertEquals(3, started.getIntExtra("SettingsNumber", -1));
		}
	}
}

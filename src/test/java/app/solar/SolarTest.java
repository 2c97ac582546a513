/*
 * Robolectric tests of the sun calculations behind the dials. Each test moves the default settings
 * to a real place and a local day in 2026, rebuilds the twilight table from that snapshot, and
 * compares arcs, or the texts SunTimesDial draws, with expected clock times to within two minutes.
 * noonAt must save the location and set the JVM default zone before it builds the calendar, and
 * the table is updated from the refreshed snapshot. setUp clears Settings.defaultInstance and
 * tearDown restores the original default zone, so no test sees the place or zone of another.
 */
package app.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.draw.SunTimesDial;
import app.model.ClockPalette;
import app.model.Settings;
import ch.zennelin.sunday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SolarTest
{
	/**
	 * Captured when JUnit builds the instance for each test, before noonAt changes the default
	 * zone.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Cleared before each test, because every test changes the settings that
		// Settings.getDefault(app) returns.
		Settings.defaultInstance = null;
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(defaultZone);
	}

	/** Saves the place as the app's location and returns a snapshot of noon of the day there. */
	private TimeSnapshot noonAt(Settings settings, float lat, float lon, String zone, int month, int day)
	{
		// The default zone has to follow the saved place, because the GregorianCalendar below
		// builds its noon in the default zone.
		settings.saveLocation(app, lat, lon, 16, "Place", TimeZone.getTimeZone(zone));
		TimeZone.setDefault(settings.timeZone);
		TimeSnapshot snapshot = new TimeSnapshot(settings);
		// month is 1-based here and turned into Calendar's 0-based month; for example (6, 21)
		// gives 21 June 2026, 12:00 local time.
		snapshot.lastUpdate = new GregorianCalendar(2026, month - 1, day, 12, 0).getTimeInMillis();
		snapshot.refresh(settings);
		return snapshot;
	}

	private TwilightTable zonesAt(float lat, float lon, String zone, int month, int day)
	{
		Settings settings = Settings.getDefault(app);
		// Updates the settings' own table, not a copy, so drawTimesBox and the table returned here
		// see the same zones.
		settings.twilightZones.updateZones(noonAt(settings, lat, lon, zone, month, day));
		return settings.twilightZones;
	}

	private static double hours(String text)
	{
		// Reads "HH:mm" by position: "21:26" gives 21 + 26/60 = 21.433. A 12-hour text such as
		// "07:06 PM" would read as 7.1, so the tests only parse 24-hour texts.
		return Integer.parseInt(text.substring(0, 2)) + Integer.parseInt(text.substring(3, 5)) / 60.0;
	}

	/** local clock time "HH:mm" (hours past 24 belong to the next day), within two minutes */
	private static void assertTime(String expected, double hours)
	{
		// The check is done in minutes with a tolerance of 2; "28:29" is 1709 minutes, which is
		// 04:29 on the next day.
		assertEquals(expected, hours(expected) * 60, hours * 60, 2);
	}

	private static void assertZone(TwilightTable zones, TwilightMode mode, String morning, String evening)
	{
		TwilightTable zone = zones.zoneFor(mode);
		// A polar zone has no arcStart or arcEnd to compare, so the assertion fails first and
		// names the mode.
		assertFalse(mode.name(), zone.alwaysUp || zone.alwaysDown);
		assertTime(morning, zone.arcStart);
		assertTime(evening, zone.arcEnd);
	}

	@Test
	public void zonesFollowPlaceAndDay()
	{
		TwilightTable zones = zonesAt(47.3769f, 8.5417f, "Europe/Zurich", 6, 21);
		assertZone(zones, TwilightMode.OFFICIAL, "05:29", "21:26");
		assertZone(zones, TwilightMode.OFFICIAL_0, "05:29", "21:26");
		assertZone(zones, TwilightMode.CIVIL_6, "04:49", "22:07");
		assertZone(zones, TwilightMode.NAUTICAL_12, "03:53", "23:02");
		// the hunting ban: an hour after sunset to an hour before the next sunrise
		assertZone(zones, TwilightMode.NIGHT_HUNTING_BAN, "22:26", "28:29");
		// ArcLayer's two zones: clock-time sunrise and sunset, and the same around 12:00 true solar time
		assertEquals(zones.zoneFor(TwilightMode.OFFICIAL).arcStart, zones.officialZone.arcStart, 0);
		// 0.02 h is about 1.2 minutes; the sun zone has to be centred on 12:00 and as long as the
		// clock-time day.
		assertEquals(12, (zones.sunZone.arcStart + zones.sunZone.arcEnd) / 2, 0.02);
		assertEquals(zones.officialZone.arcEnd - zones.officialZone.arcStart, zones.sunZone.arcEnd - zones.sunZone.arcStart, 0.02);

		zones = zonesAt(47.3769f, 8.5417f, "Europe/Zurich", 12, 21);
		assertZone(zones, TwilightMode.OFFICIAL, "08:10", "16:38");
		assertZone(zones, TwilightMode.CIVIL, "07:34", "17:13");

		// June is winter at Sydney, so the day runs only from 07:00 to 16:54.
		assertZone(zonesAt(-33.8688f, 151.2093f, "Australia/Sydney", 6, 21), TwilightMode.OFFICIAL, "07:00", "16:54");
		zones = zonesAt(21.4225f, 39.8262f, "Asia/Riyadh", 6, 21);
		assertZone(zones, TwilightMode.OFFICIAL, "05:39", "19:06");
	}

	@Test
	public void polarDayAndNight()
	{
		// as TwilightDial draws them: alwaysDown fills the disc with the day, alwaysUp draws no arc
		TwilightTable zones = zonesAt(69.6496f, 18.956f, "Europe/Oslo", 6, 21);
		// In June the sun never sets at Tromsø's latitude, so the OFFICIAL zone reports
		// alwaysDown.
		assertTrue(zones.zoneFor(TwilightMode.OFFICIAL).alwaysDown);
		assertFalse(zones.zoneFor(TwilightMode.OFFICIAL).alwaysUp);
		assertTrue("no night, no ban", zones.zoneFor(TwilightMode.NIGHT_HUNTING_BAN).alwaysUp);
		assertFalse(zones.zoneFor(TwilightMode.NIGHT_HUNTING_BAN).alwaysDown);

		zones = zonesAt(69.6496f, 18.956f, "Europe/Oslo", 12, 21);
		assertTrue(zones.zoneFor(TwilightMode.OFFICIAL).alwaysUp);
		assertFalse(zones.zoneFor(TwilightMode.OFFICIAL).alwaysDown);
		assertTrue("banned all day", zones.zoneFor(TwilightMode.NIGHT_HUNTING_BAN).alwaysDown);
		assertFalse(zones.zoneFor(TwilightMode.NIGHT_HUNTING_BAN).alwaysUp);
		// In December the sun stays below the horizon, yet it rises above -6 degrees, so the civil
		// band still has a morning and an evening edge.
		assertZone(zones, TwilightMode.CIVIL_6, "09:31", "13:53");

		// Longyearbyen's sun stays below -8 degrees: no golden or blue hour
		zones = zonesAt(78.2232f, 15.6267f, "Arctic/Longyearbyen", 11, 30);
		assertZone(zones, TwilightMode.NAUTICAL_12, "09:22", "14:09");
		// Both bands need the sun to reach -8 or -4 degrees, which it never does here, so both
		// report alwaysUp.
		assertTrue(zones.zoneFor(TwilightMode.GOLDEN_M6).alwaysUp && zones.zoneFor(TwilightMode.BLUE_4).alwaysUp);
	}

	@Test
	public void goldenAndBlueHourBands()
	{
		// Madrid, 2026-06-10: golden hour from -6 to +6 degrees and back, blue hour from -8 to -4 and back
		TwilightTable zones = zonesAt(40.4168f, -3.7038f, "Europe/Madrid", 6, 10);
		// The morning golden band starts at -6 degrees (06:11) and ends at +6 degrees (07:25); the
		// evening band runs the same way backwards.
		assertZone(zones, TwilightMode.GOLDEN_M6, "06:11", "07:25");
		assertZone(zones, TwilightMode.GOLDEN_P6, "21:04", "22:17");
		assertZone(zones, TwilightMode.BLUE_8, "05:58", "06:24");
		assertZone(zones, TwilightMode.BLUE_4, "22:04", "22:31");
	}

	@Test
	public void savingLocationRefreshesZones()
	{
		Settings settings = Settings.getDefault(app);
		// Read from the default location before the move; Sydney must give a start more than 0.01
		// h away.
		float before = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL).arcStart;
		settings.saveLocation(app, -33.8688f, 151.2093f, 16, "Sydney", TimeZone.getTimeZone("Australia/Sydney"));

		// Computed on its own from a new snapshot of the saved settings, so the assertions show
		// that saveLocation alone refreshed settings.twilightZones.
		TwilightTable fresh = new TwilightTable();
		fresh.updateZones(new TimeSnapshot(settings));
		float after = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL).arcStart;
		assertNotEquals(before, after, 0.01);
		assertEquals(fresh.zoneFor(TwilightMode.OFFICIAL).arcStart, after, 0.01);
	}

	/** a canvas that keeps the texts drawn on it */
	static class TextCanvas extends Canvas
	{
		final List<String> texts = new ArrayList<String>();

		TextCanvas()
		{
			super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint)
		{
			texts.add(text);
		}

		/**
		 * Returns the text drawn right after the first occurrence of the label, which the dial
		 * draws just before its value.
		 */
		String after(int label)
		{
			return texts.get(texts.indexOf(RuntimeEnvironment.getApplication().getString(label)) + 1);
		}
	}

	private TextCanvas drawTimesBox(float lat, float lon, String zone, int month, int day, boolean prayer, boolean ampm)
	{
		Settings settings = Settings.getDefault(app);
		// This box is the switch for the prayer rows, and both boxes are set before noonAt so the
		// draw below reads them.
		settings.setCheckbox(R.id.cb_show_ref_location, prayer);
		settings.setCheckbox(R.id.cb_show_ampm_hour, ampm);
		TimeSnapshot snapshot = noonAt(settings, lat, lon, zone, month, day);
		settings.twilightZones.updateZones(snapshot);
		TextCanvas canvas = new TextCanvas();
		// The twilight zones were updated from the same snapshot just before, so the drawn times
		// and the zones agree.
		new SunTimesDial(true, settings).draw(canvas, snapshot, ClockPalette.create(settings), settings, null);
		return canvas;
	}

	@Test
	public void prayerTimesOfDefaultMethod()
	{
		// method 4 (Makkah): fajr at 18.5 degrees, maghrib at sunset, isha 90 minutes later
		TextCanvas box = drawTimesBox(21.4225f, 39.8262f, "Asia/Riyadh", 6, 21, true, false);
		// The Makkah figures below hold only while this default method is 4.
		assertEquals(4, Settings.getDefault(app).prayTimeMethod);
		assertTime("04:11", hours(box.after(R.string.praytime_fajr)));
		assertTime("05:39", hours(box.after(R.string.lb_sunrise)));
		assertTime("12:22", hours(box.after(R.string.praytime_dhuhr)));
		assertTime("15:42", hours(box.after(R.string.praytime_asr)));
		assertTime("19:06", hours(box.after(R.string.praytime_maghrib)));
		// Isha is maghrib at 19:06 plus 90 minutes, giving 20:36.
		assertTime("20:36", hours(box.after(R.string.praytime_isha)));

		// 12-hour texts
		box = drawTimesBox(21.4225f, 39.8262f, "Asia/Riyadh", 6, 21, true, true);
		// Sunset at 19:06 is 07:06 PM; the pattern allows a minute either way.
		assertTrue(box.after(R.string.lb_sunset), box.after(R.string.lb_sunset).matches("07:0[5-7] PM"));

		// Zurich's short June night: fajr, 18.5/60 of the night before sunrise instead of 02:11
		box = drawTimesBox(47.3769f, 8.5417f, "Europe/Zurich", 6, 21, true, false);
		// The night runs from sunset at 21:26 to sunrise at 05:29, which is 483 minutes. 18.5/60
		// of it is about 149 minutes, and 05:29 less 2:29 gives 03:00.
		assertTime("03:00", hours(box.after(R.string.praytime_fajr)));
	}

	@Test
	public void twelveAmIsJustAfterMidnightOnTheDial()
	{
		// the prayer sections' angle, 15 degrees an hour from midnight
		SunTimesDial sections = new SunTimesDial(false, Settings.getDefault(app));
		// 12:07 AM is 0.1167 h after midnight, and 0.1167 × 15 gives 1.75 degrees; 12:07 PM is
		// 12.1167 h, which gives 181.75 degrees.
		assertEquals(1.75, sections.timeToDegrees("12:07 AM"), 0.01);
		assertEquals(181.75, sections.timeToDegrees("12:07 PM"), 0.01);
	}

	@Test
	public void sunTimesBox()
	{
		TextCanvas box = drawTimesBox(47.3769f, 8.5417f, "Europe/Zurich", 6, 21, false, false);
		assertTime("04:49", hours(box.after(R.string.lb_dawn)));
		assertTime("05:29", hours(box.after(R.string.lb_sunrise)));
		// True noon lies midway between sunrise 05:29 and sunset 21:26, at about 13:27.
		assertTime("13:27", hours(box.after(R.string.lb_true_noon)));
		assertTime("21:26", hours(box.after(R.string.lb_sunset)));
		assertTime("22:07", hours(box.after(R.string.lb_dusk)));
		// 21:26 less 05:29 gives 15 h 57 min of daylight.
		assertTime("15:57", hours(box.after(R.string.lb_daylight_hours)));
	}

	@Test
	public void sunTimesNearTheEquinoxAt60North()
	{
		// Helsinki, 2026-03-20
		TextCanvas box = drawTimesBox(60.1699f, 24.9384f, "Europe/Helsinki", 3, 20, false, false);
		assertTime("06:22", hours(box.after(R.string.lb_sunrise)));
		assertTime("18:35", hours(box.after(R.string.lb_sunset)));
		assertZone(zonesAt(52.52f, 13.405f, "Europe/Berlin", 9, 23), TwilightMode.OFFICIAL, "06:54", "19:03");
	}

	@Test
	public void equationOfTimeInMinutes()
	{
		// the sun is 16.4 minutes ahead of the clock on 3 November and 14.2 behind on 11 February
		assertEquals(16.4, SunAngleCalculator.equationOfTime(307), 0.5);
		assertEquals(-14.2, SunAngleCalculator.equationOfTime(42), 0.5);
	}
}

/*
 * Keeps one place and day in latitude, longitude, timezoneHours and julianDate, which the caller
 * sets, and derives sun times from them: sunPosition gives declination and equation of time,
 * solarNoonHours builds noon from the latter, and sunEventHours turns a depression angle into a
 * time on either side of that noon. methodParams, asrFactor, minuteOffsets and highLatitudeRule
 * hold the method choices, and formatTime and formatHourMinute turn results into text.
 */
package app.solar;

import app.model.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prayer-time arithmetic for SunTimesDial: sun position from the Julian date, the time at which
 * the sun reaches a given angle, the method table, high-latitude night portions and time texts.
 * Times are hours of the day; the Julian date already holds the longitude shift.
 */
public class SolarCalculator
{
	// time formats: 24 hours, 12 hours, 12 hours without suffix, decimal hours
	public static final int time24 = 0;
	public static final int time12 = 1;
	public static final int time12NoSuffix = 2;
	public static final int floating = 3;

	// high-latitude rules: none, or a share of the night of angle / 60
	public static final int highLatNone = 0;
	public static final int highLatAngleBased = 1;

	/**
	 * Methods by index: Jafari, Karachi, ISNA, Muslim World League, Umm al-Qura Makkah, Egypt,
	 * Tehran, custom. Entries: fajr angle; maghrib given as angle (0) or minutes after sunset (1);
	 * maghrib value; isha given as angle (0) or minutes after maghrib (1); isha value.
	 */
	public List<double[]> methodParams = new ArrayList<double[]>();

	/**
	 * Index into methodParams, taken from the settings; values 0 to 7 pick a row.
	 */
	public int calcMethod;
	/**
	 * The constructor sets only time12 or time24.
	 */
	public int timeFormat;
	public int highLatitudeRule;
	// 0 Shafii (shadow as long as the object), 1 Hanafi (twice as long)
	public int asrFactor = 0;
	// refining passes over the first guesses
	public int iterations = 1;
	// minutes added to noon, and to each of fajr, sunrise, dhuhr, asr, sunset, maghrib, isha
	public double dhuhrMinutes = 0;
	public int[] minuteOffsets = new int[7];

	public double latitude;
	public double longitude;
	public double timezoneHours;
	public double julianDate;

	public SolarCalculator(Settings settings, boolean adjustHighLatitudes)
	{
		methodParams.add(new double[] { 16, 0, 4, 0, 14 });
		methodParams.add(new double[] { 18, 1, 0, 0, 18 });
		methodParams.add(new double[] { 15, 1, 0, 0, 15 });
		methodParams.add(new double[] { 18, 1, 0, 0, 17 });
		// The only row with isha in minutes: 90 minutes after maghrib.
		methodParams.add(new double[] { 18.5, 1, 0, 1, 90 });
		methodParams.add(new double[] { 19.5, 1, 0, 0, 17.5 });
		methodParams.add(new double[] { 17.7, 0, 4.5, 0, 14 });
		methodParams.add(new double[] { 18, 1, 0, 0, 17 });
		calcMethod = settings.prayTimeMethod;
		timeFormat = settings.showAMPM ? time12 : time24;
		highLatitudeRule = adjustHighLatitudes ? highLatAngleBased : highLatNone;
	}

	/** declination in degrees and equation of time in hours at a Julian date */
	public static double[] sunPosition(double jd)
	{
		// d counts days from Julian date 2451545.0; g and q grow by about 0.9856 degrees a day and
		// are wrapped to 0..360, l adds two sine terms of g to q, and e is the axial tilt,
		// shrinking slowly with d.
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d);
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = fixAngle(q + 1.915 * Math.sin(degreesToRadians(g)) + 0.020 * Math.sin(degreesToRadians(2 * g)));
		double e = 23.439 - 0.00000036 * d;
		double declination = radiansToDegrees(Math.asin(Math.sin(degreesToRadians(e)) * Math.sin(degreesToRadians(l))));
		double ra = radiansToDegrees(Math.atan2(Math.cos(degreesToRadians(e)) * Math.sin(degreesToRadians(l)), Math.cos(degreesToRadians(l)))) / 15.0;
		// q / 15 and the wrapped right ascension both lie in 0..24, so the equation lies between
		// -24 and 24 hours; solarNoonHours wraps its sum with fixHour, and SunAngleCalculator
		// wraps it itself.
		double equation = q / 15.0 - fixHour(ra);
		return new double[] { declination, equation };
	}

	/** solar noon at day fraction t */
	public double solarNoonHours(double t)
	{
		return fixHour(12 - sunPosition(julianDate + t)[1]);
	}

	/**
	 * The time near day fraction t at which the sun stands angle degrees below the horizon, before
	 * noon for angles over 90 (given as 180 minus the angle). NaN if the sun never gets there.
	 */
	public double sunEventHours(double angle, double t)
	{
		double declination = sunPosition(julianDate + t)[0];
		double noon = solarNoonHours(t);
		// cos is the cosine of the hour angle; with latitude 0 and declination 0, angle 0.833
		// gives cos -0.0145, acos 90.83 degrees, so v is 6.06 hours after noon. Outside -1..1,
		// acos gives NaN, and the NaN becomes the result.
		double cos = (-Math.sin(degreesToRadians(angle)) - Math.sin(degreesToRadians(declination)) * Math.sin(degreesToRadians(latitude)))
			/ (Math.cos(degreesToRadians(declination)) * Math.cos(degreesToRadians(latitude)));
		double v = radiansToDegrees(Math.acos(cos)) / 15.0;
		// sin(180 - a) equals sin(a), so a morning angle yields the same v, and only the sign puts
		// it before noon.
		return noon + (angle > 90 ? -v : v);
	}

	/** the share of the night before sunrise or after sunset that a time may lie at most */
	public double nightPortion(double angle)
	{
		// E.g. a fajr angle of 18 gives 0.3 of the night.
		return angle / 60.0;
	}

	/** hours from t1 forward to t2 */
	public double hoursBetween(double t1, double t2)
	{
		// E.g. from 22 to 6: 6 - 22 = -16, wrapped to 8 hours.
		return fixHour(t2 - t1);
	}

	/** "hh:mm AM", or without the suffix */
	public String formatTime(double time, boolean noSuffix)
	{
		if (Double.isNaN(time))
			return "-----";
		// Adding half a minute rounds to the nearest minute: 13.999 becomes 14.0073, which is 840
		// minutes, hour 14, shown as 02:00 PM; hour 0 maps to 12 through (0 + 11) % 12 + 1.
		int minutes = (int) Math.floor(fixHour(time + 0.5 / 60) * 60);
		int hours = minutes / 60;
		String text = String.format(Locale.US, "%02d:%02d", (hours + 11) % 12 + 1, minutes % 60);
		return noSuffix ? text : text + (hours >= 12 ? " PM" : " AM");
	}

	/** "HH:mm" */
	public String formatHourMinute(double time)
	{
		if (Double.isNaN(time))
			return "-----";
		// Same rounding as formatTime: 23.995 becomes 24.003, wraps to 0.003 and prints 00:00.
		int minutes = (int) Math.floor(fixHour(time + 0.5 / 60) * 60);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	public static double degreesToRadians(double degrees)
	{
		return degrees * Math.PI / 180.0;
	}

	public static double radiansToDegrees(double radians)
	{
		return radians * 180.0 / Math.PI;
	}

	private static double fixAngle(double a)
	{
		// Brings any angle into 0..360, e.g. -30 gives -30 - 360 * -1 = 330.
		a = a - 360.0 * Math.floor(a / 360.0);
		return a < 0 ? a + 360.0 : a;
	}

	private static double fixHour(double a)
	{
		a = a - 24.0 * Math.floor(a / 24.0);
		return a < 0 ? a + 24.0 : a;
	}
}

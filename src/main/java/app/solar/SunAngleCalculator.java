/*
 * Finds, for one day and place, the UTC hours at which the sun crosses the altitude of the chosen
 * TwilightMode. setTwilightMode must come before setLocation, which computes both crossings at
 * once and stores them with the polar flags; the getters only add an offset to the stored values.
 */
package app.solar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Sunrise and sunset at the altitude of a twilight zone, with the sun's declination and the
 * equation of time from SolarCalculator.sunPosition.
 */
public class SunAngleCalculator
{
	/**
	 * The day has no crossing: alwaysUp when the sun stays below the altitude (TwilightDial draws
	 * no arc), alwaysDown when it stays above it (the arc fills the disc).
	 */
	public boolean alwaysUp, alwaysDown;
	/** the year of the day that setLocation takes, the current one unless set */
	public int year = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Holds the sunrise altitude until setTwilightMode changes it.
	 */
	private double altitude = TwilightMode.OFFICIAL.altitude;
	// crossings in UTC hours
	private double rise, set;

	public void setTwilightMode(TwilightMode mode)
	{
		altitude = mode.altitude;
	}

	/**
	 * Degrees north and east, day of the year (1 January is 1). Without a crossing, sunrise and
	 * sunset both fall on solar noon (alwaysUp) or twelve hours before and after it (alwaysDown).
	 */
	public void setLocation(double latitude, double longitude, int day)
	{
		rise = crossing(latitude, longitude, day, -1);
		set = crossing(latitude, longitude, day, 1);
	}

	/** sunrise in UTC hours plus offset */
	public double getSunriseHours(double offset)
	{
		return rise + offset;
	}

	/** sunset in UTC hours plus offset */
	public double getSunsetHours(double offset)
	{
		return set + offset;
	}

	/** true solar time minus mean solar time in minutes, at noon UTC of the day of this year */
	public static double equationOfTime(int day)
	{
		// Uses the current calendar year, not the year field.
		return sun(Calendar.getInstance().get(Calendar.YEAR), day, 12)[1];
	}

	// sign -1 for the morning, 1 for the evening; the first pass at noon also sets the polar flags
	private double crossing(double latitude, double longitude, int day, int sign)
	{
		double phi = Math.toRadians(latitude);
		// The first guess is the UTC hour of noon at this longitude, e.g. 11.5 for longitude 7.5;
		// the second pass takes the sun at the first pass's crossing to refine it.
		double t = 12 - longitude / 15;
		for (int pass = 0; pass < 2; pass++)
		{
			double[] s = sun(year, day, t);
			double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(s[0]))
				/ (Math.cos(phi) * Math.cos(s[0]));
			if (pass == 0)
			{
				alwaysUp = cosH > 1;
				alwaysDown = cosH < -1;
			}
			// Clamping keeps acos defined: cosH above 1 gives h 0, so rise and set meet at noon,
			// and cosH below -1 gives h 12, twelve hours either side of noon.
			double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
			t = 12 - longitude / 15 - s[1] / 60 + sign * h;
		}
		return t;
	}

	// declination in radians and equation of time in minutes at a UTC hour of the day of the year
	private static double[] sun(int year, int day, double utcHours)
	{
		// Midnight UTC of the day as days since 1970, plus the offset and utcHours / 24, gives the
		// Julian date passed to sunPosition.
		Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(year, Calendar.JANUARY, day);
		// the Julian date is 2440587.5 at 1 January 1970, 0:00 UTC
		double[] position = SolarCalculator.sunPosition(date.getTimeInMillis() / 86400000.0 + 2440587.5 + utcHours / 24);
		// the equation of time is the difference of two hours of the day, so it may be 24 hours off
		double equation = position[1] - 24 * Math.round(position[1] / 24);
		// E.g. an equation of 23.9 hours wraps to -0.1 and is returned as -6 minutes; the
		// declination goes out in radians.
		return new double[] { Math.toRadians(position[0]), equation * 60 };
	}
}

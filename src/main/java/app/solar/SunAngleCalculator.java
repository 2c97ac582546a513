package app.solar;

/**
 * Sunrise and sunset at the altitude of a twilight zone, from the NOAA solar formulas: sun
 * declination and equation of time as series in the fractional year.
 */
public class SunAngleCalculator
{
	/** the sun stays above, or below, the altitude the whole day */
	public boolean alwaysUp, alwaysDown;

	private double altitude = TwilightMode.OFFICIAL.altitude;
	// crossings in UTC hours
	private double rise, set;

	public void setTwilightMode(TwilightMode mode)
	{
		altitude = mode.altitude;
	}

	/**
	 * Degrees north and east, day of the year (1 January is 1). Without a crossing, sunrise and
	 * sunset both fall on solar noon (always down) or twelve hours before and after it (always up).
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

	/** true solar time minus mean solar time in minutes, at noon UTC of the day of the year */
	public static double equationOfTime(int day)
	{
		return sun(day, 12)[1];
	}

	// sign -1 for the morning, 1 for the evening; the first pass at noon also sets the polar flags
	private double crossing(double latitude, double longitude, int day, int sign)
	{
		double phi = Math.toRadians(latitude);
		double t = 12 - longitude / 15;
		for (int pass = 0; pass < 2; pass++)
		{
			double[] s = sun(day, t);
			double cosH = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(s[0]))
				/ (Math.cos(phi) * Math.cos(s[0]));
			if (pass == 0)
			{
				alwaysUp = cosH < -1;
				alwaysDown = cosH > 1;
			}
			double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
			t = 12 - longitude / 15 - s[1] / 60 + sign * h;
		}
		return t;
	}

	// declination in radians and equation of time in minutes at a UTC hour of the day of the year
	private static double[] sun(int day, double utcHours)
	{
		double g = 2 * Math.PI / 365 * (day - 1 + (utcHours - 12) / 24);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
			- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
			- 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
			- 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		return new double[] { decl, eqTime };
	}
}

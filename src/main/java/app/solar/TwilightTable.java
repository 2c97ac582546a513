/*
 * updateZones runs a SunAngleCalculator once per TwilightMode and stores each morning and evening
 * crossing, shifted to local hours, in an EnumMap. It then rewrites the golden and blue entries
 * into bands, turns the hunting-ban entry into the night between sunset and sunrise, and fills
 * officialZone and sunZone. zoneFor only reads the map, so it returns null for every mode until
 * updateZones has run.
 */
package app.solar;

import java.util.EnumMap;

/**
 * The hours at which the sun crosses the altitude of a twilight zone. The table kept in the
 * settings holds one such table for each zone, refreshed by updateZones.
 */
public class TwilightTable
{
	/** morning and evening crossing in local clock hours */
	public float arcStart, arcEnd;
	/**
	 * The day has no crossing: alwaysUp when the sun stays below the zone's altitude (no arc),
	 * alwaysDown when it stays above it (the arc fills the disc).
	 */
	public boolean alwaysUp, alwaysDown;
	/** clock-time sunrise and sunset, and the same day in true solar time */
	public TwilightTable officialZone, sunZone;

	private final EnumMap<TwilightMode, TwilightTable> zones = new EnumMap<TwilightMode, TwilightTable>(TwilightMode.class);

	public TwilightTable zoneFor(TwilightMode mode)
	{
		return zones.get(mode);
	}

	/** recomputes every zone for the snapshot's place, day of the year and UTC offset */
	public void updateZones(TimeSnapshot snapshot)
	{
		SunAngleCalculator calculator = new SunAngleCalculator();
		// Without this the calculator would use the current year rather than the snapshot's.
		calculator.year = snapshot.year;
		for (TwilightMode mode : TwilightMode.values())
		{
			calculator.setTwilightMode(mode);
			// setLocation must follow each mode change, because it computes the crossings that the
			// getters read.
			calculator.setLocation(snapshot.latitude, snapshot.longitude, snapshot.dayOfYear);
			zones.put(mode, crossings(calculator, snapshot.utcOffsetHours));
		}

		// Must follow the loop, which fills both entries; e.g. crossings of -6 at 5.5 and 20.5 and
		// of +6 at 6.8 and 19.2 give a morning band from 5.5 to 6.8 and an evening band from 19.2
		// to 20.5.
		putBands(TwilightMode.GOLDEN_M6, TwilightMode.GOLDEN_P6);
		putBands(TwilightMode.BLUE_8, TwilightMode.BLUE_4);

		// the hunting ban runs from an hour after sunset to an hour before the next sunrise; a
		// night shorter than two hours, the midnight sun too, leaves no ban, and the polar night
		// is banned all day
		TwilightTable ban = zones.get(TwilightMode.NIGHT_HUNTING_BAN);
		// E.g. sunrise 6 and sunset 18: the ban runs from 19 to 29, which is 5 the next morning.
		// alwaysUp needs sunrise + 23 <= sunset + 1, which means a night of two hours or less.
		float start = ban.arcEnd + 1;
		ban.arcEnd = ban.arcStart + 24 - 1;
		ban.arcStart = start;
		ban.alwaysDown = ban.alwaysUp;
		ban.alwaysUp = ban.arcEnd <= ban.arcStart;

		officialZone = zones.get(TwilightMode.OFFICIAL);
		// true solar time is UTC plus the longitude at 15 degrees an hour plus the equation of time
		calculator.setTwilightMode(TwilightMode.OFFICIAL);
		calculator.setLocation(snapshot.latitude, snapshot.longitude, snapshot.dayOfYear);
		sunZone = crossings(calculator, snapshot.longitude / 15 + SunAngleCalculator.equationOfTime(snapshot.dayOfYear) / 60);
	}

	/**
	 * Turns the crossings of a lower and an upper altitude into two bands: the morning one, as the
	 * sun climbs from the lower to the upper altitude, under the lower mode, and the evening one,
	 * as it sinks back, under the upper mode. A day that never reaches the lower altitude, or
	 * never leaves the upper one, has neither.
	 */
	private void putBands(TwilightMode lower, TwilightMode upper)
	{
		TwilightTable low = zones.get(lower), high = zones.get(upper);
		TwilightTable morning = new TwilightTable(), evening = new TwilightTable();
		morning.arcStart = low.arcStart;
		morning.arcEnd = high.arcStart;
		evening.arcStart = high.arcEnd;
		evening.arcEnd = low.arcEnd;
		// alwaysDown stays false in both bands.
		morning.alwaysUp = evening.alwaysUp = low.alwaysUp || high.alwaysDown;
		zones.put(lower, morning);
		zones.put(upper, evening);
	}

	private static TwilightTable crossings(SunAngleCalculator calculator, double offset)
	{
		TwilightTable zone = new TwilightTable();
		zone.arcStart = (float) calculator.getSunriseHours(offset);
		zone.arcEnd = (float) calculator.getSunsetHours(offset);
		zone.alwaysUp = calculator.alwaysUp;
		zone.alwaysDown = calculator.alwaysDown;
		return zone;
	}
}

package app.solar;

import java.util.EnumMap;

/**
 * The hours at which the sun crosses the altitude of a twilight zone. The table kept in the
 * settings holds one such table for each zone, refreshed by updateZones.
 */
public class TwilightTable
{
	/** morning and evening crossing in local clock hours */
	public float arcX, arcY;
	/** the sun stays above, or below, the zone's altitude the whole day */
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
		for (TwilightMode mode : TwilightMode.values())
		{
			calculator.setTwilightMode(mode);
			calculator.setLocation(snapshot.latitude, snapshot.longitude, snapshot.julianDay);
			zones.put(mode, crossings(calculator, snapshot.utcOffsetHours));
		}

		// the hunting ban runs from an hour after sunset to an hour before the next sunrise; a
		// night shorter than two hours leaves no ban
		TwilightTable ban = zones.get(TwilightMode.NIGHT_HUNTING_BAN);
		float start = ban.arcY + 1;
		ban.arcY = ban.arcX + 24 - 1;
		ban.arcX = start;
		ban.alwaysUp = ban.arcY <= ban.arcX;

		officialZone = zones.get(TwilightMode.OFFICIAL);
		// true solar time is UTC plus the longitude at 15 degrees an hour plus the equation of time
		calculator.setTwilightMode(TwilightMode.OFFICIAL);
		calculator.setLocation(snapshot.latitude, snapshot.longitude, snapshot.julianDay);
		sunZone = crossings(calculator, snapshot.longitude / 15 + SunAngleCalculator.equationOfTime(snapshot.julianDay) / 60);
	}

	private static TwilightTable crossings(SunAngleCalculator calculator, double offset)
	{
		TwilightTable zone = new TwilightTable();
		zone.arcX = (float) calculator.getSunriseHours(offset);
		zone.arcY = (float) calculator.getSunsetHours(offset);
		zone.alwaysUp = calculator.alwaysUp;
		zone.alwaysDown = calculator.alwaysDown;
		return zone;
	}
}

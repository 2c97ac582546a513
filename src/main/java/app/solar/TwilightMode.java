/*
 * Lists the zones, each with the sun altitude in degrees at which it is computed; several share a
 * value, such as OFFICIAL and OFFICIAL_0, yet each gets its own table, because TwilightTable keys
 * its map by the constant.
 */
package app.solar;

/**
 * The sun altitude zones the dial shows. Each zone begins where the sun crosses its altitude.
 */
public enum TwilightMode
{
	// sunrise and sunset: the sun's upper edge on the horizon, refraction included
	OFFICIAL(-0.833),
	OFFICIAL_0(-0.833),
	CIVIL(-6),
	CIVIL_6(-6),
	NAUTICAL_12(-12),
	ASTRONOMICAL_18(-18),
	// blue and golden hour: TwilightTable keeps the morning band under the lower altitude and
	// the evening band under the upper one
	BLUE_4(-4),
	BLUE_8(-8),
	GOLDEN_M6(-6),
	GOLDEN_P6(6),
	// the night from an hour after sunset to an hour before sunrise (see TwilightTable)
	NIGHT_HUNTING_BAN(-0.833);

	/** sun altitude in degrees, negative below the horizon */
	public final double altitude;

	TwilightMode(double altitude)
	{
		this.altitude = altitude;
	}
}

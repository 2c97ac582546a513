package app.solar;

import app.model.Settings;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A snapshot of the current time in the configured time zone.
 */
public class TimeSnapshot
{
	public int second, minute, hour, dayOfWeek, dayOfMonth, month, year, dayOfYear;
	public float rotation;
	public float longitude = 7.6F;
	public float latitude = 47.5F;
	public float utcOffsetHours;
	// the clock hour of true solar midnight at longitude 0, by which TwilightDial turns the map
	// so that each place's meridian points at its true noon on the ring
	public float timeOfDay;
	public float altitude;
	public Calendar calendar = new GregorianCalendar();
	public TimeZone timeZone = TimeZone.getDefault();
	public long lastUpdate;
	public int millisecond;
	public String location = "unknown";

	// shared by all snapshots while they refresh their fields
	public static final Object lock = new Object();

	public TimeSnapshot(Settings settings)
	{
		latitude = settings.latitude;
		longitude = settings.longitude;
		location = settings.cityName;
		timeZone = settings.timeZone;
		// refresh reads lastUpdate, so lastUpdate must be set before the refresh that should show
		// the current time. The first call still sees 0.
		refresh(settings);
		lastUpdate = System.currentTimeMillis();
		refresh(settings);
	}

	/** find the hand rotation in degrees */
	public float rotationFor(Settings settings, boolean flipped)
	{
		return settings.show24HourDial && !flipped ? 180 : this.rotation;
	}

	public boolean isFriday()
	{
		return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
	}

	public float hourHandAngle(Settings settings, boolean flipped)
	{
		if (settings.show24HourDial && !flipped)
		{
			// On the 24-hour dial this is 15 degrees per hour plus 180. For example, 6:30 gives
			// 180 + 90 + 7.5 = 277.5.
			return 180 + hour * 30 / 2F + minute * 30 / 120F;
		}
		else
		{
			// hour runs 0..23 here, so 14:00 gives 420, one full turn past 2:00.
			return hour * 30F + minute * 30 / 60F;
		}
	}

	public final void refresh(Settings settings)
	{
		synchronized(lock)
		{
			// The fields below are read after the zone is set, so they follow settings.timeZone,
			// not the timeZone field.
			calendar.setTimeInMillis(lastUpdate);
			calendar.setTimeZone(settings.timeZone);
			millisecond = calendar.get(Calendar.MILLISECOND);
			second = calendar.get(Calendar.SECOND);
			minute = calendar.get(Calendar.MINUTE);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Calendar.MONTH counts from 0, but the day-of-year formula needs 1..12.
			month = calendar.get(Calendar.MONTH) + 1;
			year = calendar.get(Calendar.YEAR);

			// Hand angle on the 24-hour scale: 6:30 gives 97.5. The day-of-year formula below
			// gives 60 for 1 March 2023 and 61 for 1 March 2024.
			rotation = (minute / 60F + hour) * 15F;

			// day of the year
			dayOfYear = (int)(Math.floor(275 * month / 9)
				- Math.floor((month + 9) / 12)
				* (1 + Math.floor((year - 4 * Math.floor(year / 4) + 2) / 3))
				+ dayOfMonth - 30);

			TimeZone z = settings.timeZone;
			boolean daylight = z.inDaylightTime(new Date(lastUpdate));
			// Offset in hours at lastUpdate, including daylight saving: a raw 3600000 plus a
			// 3600000 saving gives 2.0.
			utcOffsetHours = (z.getRawOffset() + (daylight ? z.getDSTSavings() : 0)) / 3600000F;
			timeOfDay = (utcOffsetHours - (float) SunAngleCalculator.equationOfTime(dayOfYear) / 60 + 24) % 24;
		}
	}
}

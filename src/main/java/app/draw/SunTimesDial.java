/*
 * Computes the day's prayer times for the location and time zone in the settings, then shows them
 * in one of two ways. With labels, draw passes them, or sun times taken from the twilight tables,
 * to DateTextLayer.drawTextBox. Without labels, it draws a gradient circle on the hour band at the
 * angle of each time. layout must run before draw, because it sets the circle radius and centre,
 * the gradient shaders, the text size and the box margins. setAngleOffset sets the offset added to
 * every section angle, and timeToDegrees turns the formatted time texts back into angles.
 */
package app.draw;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;

import ch.zennelin.sunday.R;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.SolarCalculator;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Layer that either draws a box with sun time or prayer time labels, or draws sections
 * on the dial for the prayer times.
 */
public class SunTimesDial extends DialLayer {

	/** An array containing the stops for gradients*/
	public float[] fractions = new float[] { 0.0f, 1.0f };
	
	/**
	 * Fixed by the constructor. True selects the text box in draw; false selects the dial
	 * sections.
	 */
	public boolean showLabels = false;
	/**
	 * Half of layout.sunRadius. It is the radius of every section circle and of its gradient
	 * shader.
	 */
	public int radius;
	public int marginX;
	public int boxTop;
	
	/**
	 * Added to every section angle in draw. It changes only through setAngleOffset.
	 */
	public float angleOffset;
	/**
	 * The negated midpoint of the hour band, so after each rotation a circle drawn at (0, centerY)
	 * sits on the band above the centre.
	 */
	public float centerY;
	/**
	 * Holds the canvas height, as marginX holds the width. Both only go to drawTextBox.
	 */
	public int marginY;

	public Paint dayPaint;
	public Paint twilightPaint;
	public Paint nightPaint;
	public Paint textPaint;
	public Paint strokePaint;

	/**
	 * Both formats are shared fields, and draw switches them to GMT before formatting the sun
	 * times.
	 */
	public SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.UK);
	public SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm aa", Locale.UK);
	/**
	 * draw overwrites the method, format, position, time zone and Julian date on each call, before
	 * it asks for any event time.
	 */
	public SolarCalculator calculator;
	
	public SunTimesDial(boolean showLabels, Settings settings) {
		super();

		// Calculator for the prayer times of this dial
		calculator = new SolarCalculator(settings, true);

		this.showLabels = showLabels;
		
		// All three fill paints start white. layout gives each one a radial gradient shader, which
		// sets the colours actually drawn.
		dayPaint = new Paint();
		dayPaint.setColor(Color.WHITE);
		dayPaint.setAntiAlias(true);
		dayPaint.setStrokeCap(Paint.Cap.SQUARE);
		dayPaint.setStyle(Paint.Style.FILL);

		twilightPaint = new Paint();
		twilightPaint.setColor(Color.WHITE);
		twilightPaint.setAntiAlias(true);
		twilightPaint.setStrokeCap(Paint.Cap.SQUARE);
		twilightPaint.setStyle(Paint.Style.FILL);

		nightPaint = new Paint();
		nightPaint.setColor(Color.WHITE);
		nightPaint.setAntiAlias(true);
		nightPaint.setStrokeCap(Paint.Cap.SQUARE);
		nightPaint.setStyle(Paint.Style.FILL);

		// Left aligned. Its size comes from layout.hourMarkSize.
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeCap(Paint.Cap.SQUARE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2.0f);
	}
	
	@Override
	public void draw(Canvas canvas, TimeSnapshot currentTime, ClockPalette palette,
			Settings settings, ClockLayout layout) {

		// A hidden layer returns before it touches the calculator, so the calculator keeps the
		// values from the last visible draw.
		if (!visible) {
			return;
		}

		// Select the calculation method and the time format
		calculator.calcMethod = settings.prayTimeMethod;
		// Chosen again on every call. The branches that build the time texts compare against this
		// value.
		calculator.timeFormat = settings.showAMPM ? calculator.time12 : calculator.time24;

		// Get calculator parameters in Local Time
		double latitude = settings.latitude;
		double longitude = settings.longitude;
		TimeZone theTimeZone = settings.timeZone;
		// The offset is raw plus DST, measured at lastUpdate. For example, 3600000 ms raw plus
		// 3600000 ms DST gives 2.0 hours.
		int theMsecRawOffset = theTimeZone.getRawOffset();
		int theMsecDSTOffset = 0;
		boolean inDaylightTime = theTimeZone.inDaylightTime(new Date(currentTime.lastUpdate));
		if (inDaylightTime) {
			theMsecDSTOffset = theTimeZone.getDSTSavings();
		}
		double timezone = (theMsecRawOffset + theMsecDSTOffset) / 3600000.0;
		Calendar calendar = new GregorianCalendar(theTimeZone);
		// The calendar uses the settings zone, so year, month and day are the local date at
		// lastUpdate.
		calendar.setTimeInMillis(currentTime.lastUpdate);

		//============= Calendar to Julian Day Number =============
		int Y = calendar.get(Calendar.YEAR);
		int M = calendar.get(Calendar.MONTH);
		int D = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, so adding one gives 1 to 12.
		M = M + 1;
		calculator.latitude = latitude;
		calculator.longitude = longitude;
		calculator.timezoneHours = timezone;
		// January and February count as months 13 and 14 of the year before, as the Julian day
		// formula requires. For 10 February 2024: Y=2023, M=14, A=20, B=-13, which gives 2460350.5
		// before the longitude term.
		if (M <= 2) {
			Y = Y - 1;
			M = M + 12;
		}
		double A = Math.floor(Y / 100.0);
		double B = 2 - A + Math.floor(A / 4);
		// Subtracting longitude/360 shifts the date by the location's fraction of a day. At 15
		// degrees east it takes off about 0.0417.
		calculator.julianDate = Math.floor(365.25 * (Y + 4716)) + Math.floor(30.6001 * (M + 1)) + D + B - 1524.5
				- longitude / 360.0;

		// Initial guesses of the times, in hours
		double[] tn = new double[] { 5, 6, 12, 13, 18, 18, 18 };

		// Each pass turns the hour estimates into day fractions and recomputes every event from
		// them. The seven slots stay in the order dawn, sunrise, noon, asr, sunset, maghrib, isha,
		// and later indices and minuteOffsets depend on that order.
		for (int i = 1; i <= calculator.iterations; i++) {

			for (int t = 0; t < 7; t++) {
				tn[t] = tn[t] / 24.0;
			}

			// Calculated estimates
			double dawn = calculator.sunEventHours(180.0 - calculator.methodParams.get(calculator.calcMethod)[0], tn[0]);
			// 179.167 is 180 minus the 0.833 passed for sunset, so sunrise and sunset use the same
			// solar depression.
			double sunrise = calculator.sunEventHours(179.167, tn[1]);
			double noon = calculator.solarNoonHours(tn[2]);
			// For Asr, the shadow factor goes into atan2. When latitude equals declination and
			// asrFactor is 0, tan is 0 and atan2(1, 1) is 45, so -45 is passed.
			double shadowFactor = calculator.asrFactor + 1;
			double asrGuess = tn[3];
			double declination = calculator.sunPosition(calculator.julianDate + asrGuess)[0];
			double tan = Math.tan(calculator.degreesToRadians(Math.abs(calculator.latitude - declination)));
			double asr = calculator.sunEventHours(-calculator.radiansToDegrees(Math.atan2(1.0, tan + shadowFactor)), asrGuess);
			double sunset = calculator.sunEventHours(0.833, tn[4]);
			// In methodParams, [0] is the dawn angle. [2] and [4] hold the maghrib and isha
			// values, and [1] and [3] flag whether those values are minutes.
			double maghrib = calculator.sunEventHours(calculator.methodParams.get(calculator.calcMethod)[2], tn[5]);
			double isha = calculator.sunEventHours(calculator.methodParams.get(calculator.calcMethod)[4], tn[6]);

			tn = new double[] { dawn, sunrise, noon, asr, sunset, maghrib, isha };
		}

		//==========================End of Algorithm=========================

		// Adjust times with locale timezone
		for (int t = 0; t < tn.length; t++) {
			// Converts to local clock hours. With timezone 1 and longitude 7.5, each time moves by
			// +0.5 h.
			tn[t] = calculator.timezoneHours - calculator.longitude / 15.0 + tn[t];
		}
		// Offset noon if necessary
		tn[2] = tn[2] + calculator.dhuhrMinutes / 60;
		
		// Maghrib and Isha given as minutes after sunset and after Maghrib
		if (calculator.methodParams.get(calculator.calcMethod)[1] == 1) {
			// With flag [1] set to 1, maghrib is sunset plus [2] minutes. A value of 3 adds 0.05
			// h.
			tn[5] = tn[4] + calculator.methodParams.get(calculator.calcMethod)[2] / 60.0;
		}
		// Likewise, isha becomes maghrib plus [4] minutes.
		if (calculator.methodParams.get(calculator.calcMethod)[3] == 1) {
			tn[6] = tn[5] + calculator.methodParams.get(calculator.calcMethod)[4] / 60.0;
		}

		// Limit the dawn and dusk times to a portion of the night
		if (calculator.highLatitudeRule != calculator.highLatNone) {
			// The night runs from sunset (tn[4]) to the next sunrise (tn[1]).
			double nightLength = calculator.hoursBetween(tn[4], tn[1]);
			double dawnCorrect = nightLength * calculator.nightPortion(calculator.methodParams.get(calculator.calcMethod)[0]);

			// A dawn that is NaN, or further before sunrise than its share of the night, becomes
			// sunrise minus that share.
			if (Double.isNaN(tn[0]) || calculator.hoursBetween(tn[0], tn[1]) > dawnCorrect) {
				tn[0] = tn[1] - dawnCorrect;
			}

			// The isha share uses the [4] angle unless isha is given in minutes, in which case it
			// uses 18.0.
			double duskCorrect = nightLength * calculator.nightPortion(calculator.methodParams.get(calculator.calcMethod)[3] == 0 ? 
					calculator.methodParams.get(calculator.calcMethod)[4] : 18.0); 
			if (Double.isNaN(tn[6]) || calculator.hoursBetween(tn[4], tn[6]) > duskCorrect) {
				tn[6] = tn[4] + duskCorrect;
			}
			
			// The maghrib share uses the [2] angle unless maghrib is given in minutes, in which
			// case it uses 4.0.
			double maghribCorrect = nightLength * calculator.nightPortion(calculator.methodParams.get(calculator.calcMethod)[1] == 0 ?
					calculator.methodParams.get(calculator.calcMethod)[2] : 4.0); 		
			if (Double.isNaN(tn[5]) || calculator.hoursBetween(tn[4], tn[5]) > maghribCorrect) {
				tn[5] = tn[4] + maghribCorrect;
			}
		}

		// Add the minute offsets of each time
		for (int t = 0; t < tn.length; t++) {
			// minuteOffsets is indexed in the same order as tn.
			tn[t] = tn[t] + calculator.minuteOffsets[t] / 60.0;
		}
		
		// Time texts, also used for the section angles
		List<String> solarHours = new ArrayList<String>(); 
		
		// dawnDiff runs from maghrib to the next dawn. With maghrib at 19.5 and dawn at 4.5 it is
		// 9, so tahajjud is 25.5, wrapped to 1.5.
		double dawnDiff = tn[0] + 24 - tn[5];
		double dawnDiffT = tn[1] + 24 - tn[5];
		double tahajjud = tn[5] + dawnDiff * 2.0 / 3.0;
		if (tahajjud > 24) {
			tahajjud = tahajjud - 24;
		}

		double midnight;
		// Methods 0 and 6 place midnight halfway to sunrise instead of to dawn. With maghrib at
		// 19.5 and sunrise at 6, the result is 24.75, wrapped to 0.75.
		if (calculator.calcMethod == 0  || calculator.calcMethod == 6)
			midnight = tn[5] + dawnDiffT / 2.0;
		else
			midnight = tn[5] + dawnDiff / 2.0;
		if (midnight > 24) {
			midnight = midnight - 24;
		}

		// Text version of prayer times to adapt to different time formats (12h/24h/decimal)
		if (calculator.timeFormat == calculator.floating) {
			// Decimal texts contain no ':', so in section mode none of them gets a circle.
			for (double time : tn) {													
				solarHours.add(String.valueOf(time));
			}
			solarHours.add(String.valueOf(midnight));
			solarHours.add(String.valueOf(tahajjud));
		} else {

			// Nine texts result: the seven events, then midnight and tahajjud, all in the same
			// format.
			for (int t = 0; t < 7; t++) {						
				if (calculator.timeFormat == calculator.time12) {
					solarHours.add(calculator.formatTime(tn[t], false));
				} else if (calculator.timeFormat == calculator.time12NoSuffix) {
					solarHours.add(calculator.formatTime(tn[t], true));
				} else {										
					solarHours.add(calculator.formatHourMinute(tn[t]));
				}
			}

			if (calculator.timeFormat == calculator.time12) {
				solarHours.add(calculator.formatTime(midnight, false));
				solarHours.add(calculator.formatTime(tahajjud, false));					
			} else if (calculator.timeFormat == calculator.time12NoSuffix) {
				solarHours.add(calculator.formatTime(midnight, true));
				solarHours.add(calculator.formatTime(tahajjud, true));									
			} else {
				solarHours.add(calculator.formatHourMinute(midnight));
				solarHours.add(calculator.formatHourMinute(tahajjud));				
			}

		}

		Resources resources = settings.resources;
		
		List<String> labels = new ArrayList<String>();
		labels.add(resources.getString(R.string.praytime_fajr));
		labels.add(resources.getString(R.string.lb_sunrise));
		labels.add(resources.getString(R.string.praytime_dhuhr));
		labels.add(resources.getString(R.string.praytime_asr));
		labels.add(resources.getString(R.string.lb_sunset));
		labels.add(resources.getString(R.string.praytime_maghrib));
		labels.add(resources.getString(R.string.praytime_isha));
		labels.add(resources.getString(R.string.praytime_midnight));
		labels.add(resources.getString(R.string.praytime_tahajjud));

		// An empty entry goes before midnight in both lists, so labels and times stay paired at
		// ten entries each.
		solarHours.add(solarHours.size() - 2, "");
		labels.add(labels.size() - 2, "");

		// Move sunrise and sunset to the end
		labels.add(labels.remove(1));
		labels.add(labels.remove(3));
		solarHours.add(solarHours.remove(1));
		solarHours.add(solarHours.remove(3));			
						
		if (showLabels) {

			String[] dayStrings;
			String[] timeStrings;
			// Any value other than "LTR" makes the last drawTextBox argument true.
			String textDirection = resources.getString(R.string.text_direction);

			if (settings.showPrayTimes) {
				// Prayer times
				dayStrings = labels.toArray((new String[] {}));
				timeStrings = solarHours.toArray((new String[] {}));
				DateTextLayer.drawTextBox(canvas, settings, marginX, marginY,
						boxTop, dayStrings, timeStrings,
						textPaint,
						settings.getCheckboxValue("col_background", palette.handColor),
						settings.getCheckboxValue("col_text", palette.faceColor),
						false, 
						!textDirection.equals("LTR"));

			} else {
				// Sun times
				dayStrings = new String[] {
						resources.getString(R.string.lb_dawn),
						resources.getString(R.string.lb_sunrise),
						resources.getString(R.string.lb_true_noon), 
						resources.getString(R.string.lb_sunset),
						resources.getString(R.string.lb_dusk),
						"",
						resources.getString(R.string.lb_daylight_hours), };

				// Show sunrise, sunset & daylight times using twilight table entries
				timeStrings = new String[] {
						"-----", "-----", "-----", "-----", "-----", "", "-----" };

				// Twilight arcStart and arcEnd are hours. Each becomes epoch milliseconds,
				// truncated to whole seconds, and is formatted in GMT, so the text is the hour
				// value itself. For example, 6.5 gives 23400000 ms, shown as "06:30".
				Calendar theTime = new GregorianCalendar();
				theTime.setTimeInMillis(currentTime.lastUpdate);

				SimpleDateFormat df = settings.showAMPM ? timeFormat12 : timeFormat24;
				TimeZone theTimezone = TimeZone.getTimeZone("GMT");
				timeFormat12.setTimeZone(theTimezone);
				timeFormat24.setTimeZone(theTimezone);
				theTime.setTimeZone(settings.timeZone);
				
				TwilightTable civilTable = settings.twilightZones.zoneFor(TwilightMode.CIVIL);
				// When the sun stays up or stays down, the "-----" placeholders remain.
				if (!civilTable.alwaysUp && !civilTable.alwaysDown) {
					theTime.setTimeInMillis((long) (civilTable.arcStart * 3600f) * 1000L);
					timeStrings[0] = df.format(theTime.getTime());
					theTime.setTimeInMillis((long) ((civilTable.arcEnd) * 3600f) * 1000L);
					timeStrings[4] = df.format(theTime.getTime());
				}

				TwilightTable officialTable = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL);
				if (!officialTable.alwaysUp && !officialTable.alwaysDown) {

					// First sunrise and sunset:
					theTime.setTimeInMillis((long) (officialTable.arcStart * 3600f) * 1000L);
					timeStrings[1] = df.format(theTime.getTime());
					theTime.setTimeInMillis((long) ((officialTable.arcEnd) * 3600f) * 1000L);
					timeStrings[3] = df.format(theTime.getTime());

					// Then, show noon and daylight time duration:
					theTime.setTimeInMillis((long) ((officialTable.arcEnd + officialTable.arcStart) / 2f * 3600f) * 1000L);
					// Noon is the midpoint of the official arc. With 6.5 and 18.5 it is 12.5,
					// shown as "12:30".
					timeStrings[2] = df.format(theTime.getTime());
					theTime.setTimeZone(theTimezone);
					theTime.setTimeInMillis((long) ((officialTable.arcEnd - officialTable.arcStart) * 3600f) * 1000L);
					// The duration always uses the 24-hour format, so 13 hours shows as "13:00"
					// even when AM/PM is on.
					timeStrings[6] = timeFormat24.format(theTime.getTime());
				}

				DateTextLayer.drawTextBox(canvas, settings, marginX, marginY,
						boxTop, dayStrings, timeStrings,
						textPaint,
						settings.getCheckboxValue("col_background", palette.handColor),
						settings.getCheckboxValue("col_text", palette.faceColor),
						false, !textDirection.equals("LTR"));
			}
		}

		// Sections are drawn only in label-free prayer mode. The reverse loop draws the later list
		// entries first.
		if (settings.showPrayTimes && !showLabels) {

			// Draw a section for each time; texts that cannot be parsed are skipped.
			for (int i = solarHours.size() - 1; i >= 0; i--) {
				
				canvas.save();
				try {
					// With an offset of 0, "06:00" adds 90 degrees to the rotation from
					// currentTime.
					float angle = angleOffset + currentTime.rotationFor(settings, flipped)
							+ timeToDegrees(solarHours.get(i));

					// Mirrors the angle in the same way as HourDial. For example, 100 becomes 440,
					// which is 80 after a full turn.
					if (settings.showBackgroundImage2) {
						angle = (360f - angle) + 180f;
					}
					canvas.rotate(angle);

					// The first seven times get a twilight circle, the eighth a night circle.
					if (i < 7) {
						// Index 5 is the empty text and throws before this point. Sunrise and
						// sunset, at 8 and 9, are rotated but get no circle.
						canvas.drawCircle(0, centerY, radius, twilightPaint);
					} else if (i == 7) {
						canvas.drawCircle(0, centerY, radius, nightPaint);
					}

					// Both paths restore, so every save is matched even when the text cannot be
					// parsed.
					canvas.restore();

				} catch (Exception ex) {
					// ignore the text, but undo the save above
					canvas.restore();
				}

			}
		}
	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings) {
		// The radius and centre set here also centre the shaders, so each gradient lines up with
		// the circles drawn in draw.
		radius = layout.sunRadius / 2;

		// With outer 300 and inner 260, centerY is -280.
		centerY =  -(layout.hourBandOuter + layout.hourBandInner) / 2.0f;

		dayPaint.setShader(new RadialGradient(0, centerY, radius,  
				palette.glowGradient, fractions, Shader.TileMode.CLAMP));

		twilightPaint.setShader(new RadialGradient(0, centerY, radius,
				palette.skyGradient, fractions, Shader.TileMode.CLAMP));	

		nightPaint.setShader(new RadialGradient(0, centerY, radius, 
				palette.nightGradient, fractions, Shader.TileMode.CLAMP));

		textPaint.setTextSize(layout.hourMarkSize);
		marginY = layout.canvasHeight;
		marginX = layout.canvasWidth;

	}
	
	/**
	 * Updates the angle of the sections, unless this is a flipped dial with labels.
	 * 
	 * @param angle  the new angle in degrees.
	 */
	public void setAngleOffset(float angle) {
		// The offset stays unchanged only when the dial is flipped and shows labels.
		if (!flipped || !showLabels) {
			this.angleOffset = angle;
		}
	}
	
	/**
	 * Converts a text time into a rotation angle in degrees, assuming a 15 degrees per
	 * hour clock hand. Accepts both 24-hour values ("08:12") and AM/PM values ("08:12 AM").
	 * 
	 * @param time  the time string
	 * @return the angle in degrees
	 */
	public final float timeToDegrees (String time) {
		// "08:12" gives (8 + 0.2) * 15 = 123. "08:12 PM" adds 180, giving 303, and "12:07 AM" takes
		// 180 off, giving 1.75. A text without ':' throws, and the caller catches it.
		String[] group = time.split(" ");
		// The texts come from formatTime, formatHourMinute or SimpleDateFormat, all of which put
		// hours before ':' and minutes after it.
		String[] parts = group[0].split(":");
		float hours = Float.valueOf(parts[0]);
		float minutes = Float.valueOf(parts[1]);
		float angle = (hours + minutes / 60f) * 15f;

		// "12:30 PM" skips the +180 and stays at 187.5. Any two-part "12" text without "pm" loses
		// 180.
		if (group.length == 2 && group[1].toLowerCase().equals("pm")) {
			if (!parts[0].equals("12")) angle += 180f;
		} else if (group.length == 2 && parts[0].equals("12")) {
			angle -= 180f;
		}

		return angle;
	}
}

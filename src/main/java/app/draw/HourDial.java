package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

/**
 * The hour dial with the numbers 0-24 or twice 1-12. Can be flipped.
 */
public class HourDial extends DialLayer {

	public int textSize;
	/** x/y positions and rotation angle information for each of the 24 hour positions */
	public float[] positions = new float[3*24];
	/**
	 * Index t is the hour t, so the label at midnight (index 0) reads "24".
	 */
	public final String[] hourLabels24 = { "24", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
	/**
	 * Index 0 and index 12 both read "12"; the list holds no "24", so showZero has no effect on
	 * it.
	 */
	public final String[] hourLabels12 = { "12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
	public Paint paint;

	public HourDial() {
		super();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
	}

	@Override
	public void draw (Canvas canvas, TimeSnapshot currentTime, ClockPalette palette,
			Settings settings, ClockLayout layout) {

		// Same guard as in layout, so the dial is never drawn from positions that layout skipped.
		if (settings.show24HourDial && !flipped) {
			return;
		}

		canvas.save();

		float rotation = currentTime.rotationFor(settings, flipped);
		if (settings.showBackgroundImage2 && !flipped) {
			// Mirrors the rotation to 540 minus the value; 30 becomes 510, which is 150 degrees.
			rotation = (360f - rotation) + 180f;
		}

		if (settings.showBackgroundImage2 && !settings.show24HourDial) {
			canvas.rotate(180);
		}

		canvas.rotate(rotation);
		paint.setColor(palette.sunColor);

		String[] currentLabels;
		if (settings.showAMPM || (settings.isZmanimOnly() && !flipped)) {
			currentLabels = hourLabels12;
		} else {
			// The standard style uses the 24-hour format
			currentLabels = hourLabels24;
		}

		// Reads the x, y, angle triples in the order layout wrote them.
		int i = 0;
		for (int t = 0; t < 24; t++) {
			float x = positions[i++];
			float y = positions[i++];
			float a = positions[i++];
			// A save and restore for each label keeps the translate and rotate from adding up
			// across the 24 labels.
			canvas.save();
			canvas.translate(x, y);
			canvas.rotate(a);

			if (settings.showZero && currentLabels[t].equals("24")) {
				// The 24 hour is optionally shown as "0"
				canvas.drawText("0", 0, 0, paint);
			} else {
				canvas.drawText(currentLabels[t], 0, 0, paint);
			}
			canvas.restore();
		}

		canvas.restore();
	}

	@Override
	public void layout(ClockLayout layout,ClockPalette palette, Settings settings) {

		if (settings.show24HourDial && !flipped) {
			return;
		}

		textSize = layout.ringWidth;
		paint.setTextSize(textSize);
		// Pulls the labels one text size inside the bottom margin; flipped dials use the ring
		// middle instead.
		float radius = layout.hourBandInner - textSize;

		if (flipped) {
			radius = layout.ringMiddle;
		}

		int i = 0;

		if (settings.isZmanimOnly() && !flipped) {
			// Daylight and night are each split into 12 equal hours, starting at sunrise,
			// so the length of an hour changes with the season.
			TwilightTable table = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL);
			// Turns sunrise hours into radians at pi/12 per hour; sunrise at 6 gives pi/2.
			float a = (float) (table.arcStart / 12.0f * Math.PI);
			float daylight = table.arcEnd - table.arcStart;
			// With 14 daylight hours, a day hour spans about 17.5 degrees and a night hour (nightHourAngle)
			// about 12.5 degrees. Twelve of each always add up to a full turn.
			float dayHourAngle = (float) (daylight / 12.0f / 12.0f * Math.PI);
			float nightHourAngle = (float) ((24.0f - daylight) / 12.0f / 12.0f * Math.PI);
			for (int m=0; m<24; m++) {
				double x = radius * Math.sin(a);
				double y = -radius * Math.cos(a);
				// The first 12 positions are day hours starting at sunrise, the last 12 are night
				// hours.
				float dT = (m<12) ? dayHourAngle : nightHourAngle;
				double ang = a / Math.PI * 180.0;
				positions[i++] = (float)x;
				positions[i++] = (float)y;
				positions[i++] = (float) ang;
				a += dT;
			}

		} else {

			double firstAngle = 0.0;
			if (settings.showLostTime) {
				// Optionally start the hours at sunrise, if the sun rises and sets at all.
				TwilightTable table = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL);
				// When the sun never rises or never sets, firstAngle stays 0 and midnight sits at
				// the top.
				if (!table.alwaysUp && !table.alwaysDown) {
					firstAngle = table.arcStart * Math.PI / 12;
				}
			}

			// 15 degrees per hour, in radians
			double dT = 0.2617993877991494;
			double dA = 15.0;

			// Position step and label angle are negated together, so the labels keep facing along
			// the reversed direction.
			if (settings.showBackgroundImage2) {
				dT = -dT;
				dA = -dA;
			}

			for (int t = 0; t < 24; t++) {
				double a = firstAngle + dT * t;
				double x = radius * Math.sin(a);
				double y = -radius * Math.cos(a);
				// Sunrise at 6 gives firstAngle 90 degrees, so hour 1 is labelled at 105 degrees.
				float ang = (float) (firstAngle * 180.0 / Math.PI + t * dA);
				positions[i++] = (float)x;
				positions[i++] = (float)y;
				positions[i++] = ang;
			}
		}
	}
}

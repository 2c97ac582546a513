/*
 * Draws a thin kite-shaped needle with a centre line and a hub. layout() builds two half-outlines
 * and four paints from the palette and layout sizes, and draw() rotates the canvas to getAngle()
 * and paints them. Subclasses change length, tail, angle, paints and the ring multiplier through
 * the overridable hooks. draw() consults isHourHand() and isRingOnly() to decide on hiding and
 * snapping. layout() must run before draw(), because the paths and lengths are set only there.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.draw.DialLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class NeedleBase extends DialLayer {

	/**
	 * Each of these is a placeholder until layout() replaces it with a palette paint.
	 */
	public Paint handPaint = new Paint();
	public Paint tailPaint = new Paint();
	public Paint linePaint = new Paint();
	public Paint centerPaint = new Paint();
	public Path handPath;
	public Path tailPath;
	public float centerRadius;

	public float handLength;
	public float tailLength;

	@Override
	public void layout(ClockLayout layout,
			ClockPalette palette, Settings settings) {
		handLength = getHandLength(layout, settings);
		// This local is the base tail length. computeRingRadius stores twice its value in the
		// field tailLength, and draw() uses that field as the back end of the centre line. For
		// example, hourBandOuter + hourBandInner = 300 gives a tail of 10, a ring radius of 20 and a
		// centerRadius of 6.
		float tailLength = getTailLength(layout);
		centerRadius = (layout.hourBandOuter
				+ layout.hourBandInner) / 50f;
		float ringRadius = computeRingRadius(tailLength);
		// handPath is the left half of the kite: from the point ringRadius below the centre, out
		// to the local (undoubled) tail length on the left, then up to the tip at -handLength;
		// tailPath mirrors it to the right.
		handPath = new Path();
		handPath.moveTo(0, ringRadius);
		handPath.lineTo(-tailLength, 0);
		handPath.lineTo(0, -handLength);
		handPath.moveTo(0, ringRadius);
		handPath.close();
		ringRadius = computeRingRadius(tailLength);
		tailPath = new Path();
		tailPath.moveTo(0, ringRadius);
		tailPath.lineTo(tailLength, 0);
		tailPath.lineTo(0, -handLength);
		tailPath.moveTo(0, ringRadius);
		tailPath.close();
		handPaint = palette.createSolidPaint(
				palette.alarmColor);
		tailPaint = palette.createColorPaint(
				palette.warningColor);
		linePaint = palette.createStrokePaint(
				palette.centerColor);
		centerPaint = palette.createDialPaint(
				centerRadius);
		// All four paints share one stroke width taken from layout.scale().
		handPaint.setStrokeWidth(layout.scale());
		tailPaint.setStrokeWidth(layout.scale());
		linePaint.setStrokeWidth(layout.scale());
		centerPaint.setStrokeWidth(layout.scale());
	}

	public boolean isHourHand() {
		return false;
	}

	/**
	 * Doubles the base tail, stores it in the tailLength field for draw()'s centre line, and
	 * returns it as the ring radius; SatelliteNeedle overrides the factor.
	 */
	public float computeRingRadius(float tailLength) {
		this.tailLength = tailLength * 2;
		return this.tailLength;
	}

	public float getHandLength(
			ClockLayout layout, Settings settings) {
		return layout.ringOuter;
	}

	public float getTailLength(ClockLayout layout) {
		return (layout.hourBandOuter + layout.hourBandInner) / 30f;
	}

	public boolean isRingOnly() {
		return false;
	}

	public float getAngle(TimeSnapshot
			timeSnapshot, Settings settings) {
		double minute = timeSnapshot.minute;
		double second = timeSnapshot.second;
		// Six degrees per minute, with seconds as a fraction: minute 20 and second 30 give 123
		// degrees.
		float angle = (float)((second / 60 + minute) * 6);
		// A 24-hour dial with night on top adds half a turn.
		if (settings.show24HourDial
				&& settings.showNightOnTop)
			angle += 180f;
		return angle;
	}

	public Paint getHandPaint(
			TimeSnapshot timeSnapshot) {
		return handPaint;
	}

	public Paint getTailPaint(
			TimeSnapshot timeSnapshot) {
		return tailPaint;
	}

	@Override
	public void draw(Canvas canvas,
			TimeSnapshot timeSnapshot,
			ClockPalette palette,
			Settings settings,
			ClockLayout layout)
	{
		if (flipped)
			return;
		// The minute-hand hide rule skips drawing when the dial is zmanim-only 24-hour or the
		// minute hand is off, unless this needle is an hour hand or ring-only.
		if (((settings.isZmanimOnly()
					&& settings.show24HourDial)
				|| !settings.showMinuteHand)
				&& !isHourHand() && !isRingOnly())
			return;

		if (!visible)
			return;

		canvas.save();
		// For non-hour hands the angle is then snapped: (int) truncates and integer division by 6
		// drops to the step below, so 93.7 becomes 90.
		float angle = getAngle(timeSnapshot, settings);
		// snap to whole-second steps when ticking once per second
		if (!isHourHand()
				&& settings.secondPeriodeMillis == 1000)
			angle = (int) angle / 6 * 6;
		// With the mirrored background the direction of travel is reversed, and an hour hand on a
		// 24-hour dial also gets half a turn.
		if (settings.showBackgroundImage2)
			angle = 360 - angle;
		if (settings.showBackgroundImage2
				&& isHourHand()
				&& settings.show24HourDial)
			angle += 180f;
		// save/restore around this rotation keeps it from carrying into later layers.
		canvas.rotate(angle);
		canvas.drawPath(handPath,
				getHandPaint(timeSnapshot));
		canvas.drawPath(tailPath,
				getTailPaint(timeSnapshot));
		// The line runs from the doubled tail below the centre to the tip.
		canvas.drawLine(0, tailLength, 0, -handLength,
				linePaint);
		canvas.drawCircle(0, 0, centerRadius,
				centerPaint);
		canvas.restore();
	}
}

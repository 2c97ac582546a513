/*
 * Draws a marker needle only when the candle-lighting setting is on, at an angle taken from the
 * official twilight table. It reuses NeedleBase's kite with a longer ring point, a shorter tail,
 * and paints that fill on Fridays and outline otherwise. draw() computes the angle into
 * satelliteAngle before delegating, and getAngle() then returns it.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

public class SatelliteNeedle extends NeedleBase {

	/**
	 * draw() writes this just before super.draw() reads it through getAngle(); it is 0 until the
	 * first draw.
	 */
	public float satelliteAngle;

	/**
	 * Being ring-only exempts this needle from the minute-hand hide rule; it is still snapped,
	 * because isHourHand() stays false.
	 */
	@Override
	public boolean isRingOnly() {
		return true;
	}

	@Override
	public float getHandLength(ClockLayout layout,
			Settings settings) {
		return (layout.hourBandOuter + layout.hourBandInner) / 2f
				- layout.ringWidth;
	}

	@Override
	public void draw(Canvas canvas,
			TimeSnapshot timeSnapshot,
			ClockPalette palette,
			Settings settings,
			ClockLayout layout)
	{
		if (!settings.showCandleLightning)
			return;
		if (flipped)
			return;
		TwilightTable table = settings.twilightZones
				.zoneFor(TwilightMode.OFFICIAL_0);
		// Nothing is drawn when the table marks the sun as always down or always up.
		if (table.alwaysDown || table.alwaysUp)
			return;
		// Each unit of arcEnd is 180 / 12 = 15 degrees. For example, arcEnd 2.3 gives (2.3 - 0.3) * 15
		// = 30 degrees.
		float rotation = (table.arcEnd - 0.3f)
				* 180 / 12;
		satelliteAngle = timeSnapshot.rotationFor(
				settings, flipped) + rotation;
		super.draw(canvas, timeSnapshot,
				palette, settings, layout);
	}

	@Override
	public float getAngle(TimeSnapshot timeSnapshot,
			Settings settings) {
		return satelliteAngle;
	}

	@Override
	public float getTailLength(ClockLayout layout) {
		// The tail is (hourBandOuter + hourBandInner) / 30 / 1.5, so a band sum of 300 gives about
		// 6.67.
		return super.getTailLength(layout) / 1.5f;
	}

	@Override
	public Paint getHandPaint(TimeSnapshot timeSnapshot) {
		// The shared paint's style is reset on every call, so it follows the current snapshot.
		handPaint.setStyle(timeSnapshot.isFriday()
				? Style.FILL : Style.STROKE);
		return handPaint;
	}

	@Override
	public Paint getTailPaint(TimeSnapshot timeSnapshot) {
		tailPaint.setStyle(timeSnapshot.isFriday()
				? Style.FILL : Style.STROKE);
		return tailPaint;
	}

	@Override
	public float computeRingRadius(float tailLength) {
		// This uses six times the base tail instead of two: with a band sum of 300, the ring point
		// and the end of the centre line sit 40 below the centre.
		this.tailLength = tailLength * 6;
		return this.tailLength;
	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings) {
		super.layout(layout, palette, settings);
	}
}

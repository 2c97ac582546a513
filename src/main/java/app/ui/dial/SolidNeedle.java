/*
 * Shows the ringed hand at the same twilight-derived angle as SatelliteNeedle, with a shorter base
 * length and a paint style that depends on Friday. draw() stores the angle in a field that
 * getAngle() returns.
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

public class SolidNeedle extends RingedHandBase {

	public float angle;

	@Override
	public float getBaseLength(ClockLayout layout) {
		// Half the band sum less the ring width: outer 160, inner 140 and ring width 25 give 125.
		return (layout.hourBandOuter
				+ layout.hourBandInner) / 2f
				- layout.ringWidth;
	}

	@Override
	public float getAngle(
			TimeSnapshot timeSnapshot,
			Settings settings) {
		return angle;
	}

	@Override
	public boolean isRingVisible() {
		// This keeps the outline drawn even when the minute-hand hide rule applies.
		return true;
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
		TwilightTable table = settings.twilightZones.zoneFor(
				TwilightMode.OFFICIAL_0);
		// Nothing is drawn when the table marks the sun as always down or always up.
		if (table.alwaysDown || table.alwaysUp)
			return;
		// Each unit of arcEnd is 15 degrees. For example, arcEnd 1.3 gives 15 degrees past the
		// rotation.
		float rotation = (table.arcEnd - 0.3f)
				* 180 / 12;
		angle = timeSnapshot.rotationFor(
				settings, flipped) + rotation;
		super.draw(canvas, timeSnapshot,
				palette, settings, layout);
	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings) {
		super.layout(layout, palette, settings);
	}

	@Override
	public Paint getHandPaint(TimeSnapshot timeSnapshot) {
		// This changes the style of shadowPaint itself, the paint layout() creates: fill on
		// Fridays, outline otherwise.
		shadowPaint.setStyle(timeSnapshot.isFriday()
				? Style.FILL : Style.STROKE);
		return shadowPaint;
	}
}

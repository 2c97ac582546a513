package app.ui.dial;

import android.graphics.Canvas;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

/**
 * This needle follows the hour-hand angle. Because isHourHand is true, it skips the hide rule and
 * the snapping in NeedleBase.draw.
 */
public class MinuteNeedle extends NeedleBase {

	@Override
	public void draw(Canvas canvas,
			TimeSnapshot timeSnapshot,
			ClockPalette palette,
			Settings settings,
			ClockLayout layout)
	{
		if (!settings.showHourHand)
			return;

		super.draw(canvas, timeSnapshot,
				palette, settings, layout);
	}

	@Override
	public float getHandLength(
			ClockLayout layout, Settings settings) {
		// On a zmanim-only 24-hour dial it reaches the outer ring; otherwise it is half of
		// hourBandOuter + hourBandInner.
		if (settings.isZmanimOnly()
				&& settings.show24HourDial)
			return layout.ringOuter;
		return (layout.hourBandOuter
				+ layout.hourBandInner) / 2f;
	}

	@Override
	public float getTailLength(ClockLayout layout) {
		float tailLength = super.getTailLength(layout);
		// For example, a base tail of 10 becomes 15.
		tailLength *= 1.5f;
		return tailLength;
	}

	@Override
	public float getAngle(TimeSnapshot timeSnapshot,
			Settings settings) {
		return timeSnapshot.hourHandAngle(
				settings, flipped);
	}

	@Override
	public boolean isHourHand() {
		return true;
	}
}

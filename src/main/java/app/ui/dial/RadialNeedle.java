/*
 * Gives the ringed hand an hour-hand role with a wider, double-winged outline. Its angle comes
 * from the snapshot's hour angle, and draw() checks the hour-hand setting before the shared
 * rotation and hub drawing.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader.TileMode;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

/**
 * This hour hand uses a winged outline. Because isHourHand is true, it is never snapped or
 * hidden by the minute-hand rule, and it gains 180 degrees on a mirrored 24-hour dial.
 */
public class RadialNeedle extends RingedHandBase {

	@Override
	public boolean isHourHand()
	{
		return true;
	}

	@Override
	public float getAngle(
			TimeSnapshot timeSnapshot,
			Settings settings) {
		return timeSnapshot.hourHandAngle(
				settings, flipped);
	}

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
	public void layout(ClockLayout layout,
			ClockPalette palette,
			Settings settings)
	{
		float length;
		// && binds tighter than ||, so flipped alone selects the full ringOuter length; otherwise
		// the full length applies only on a 24-hour dial that is zmanim-only or has the minute
		// hand off.
		if ((settings.isZmanimOnly()
				|| !settings.showMinuteHand)
				&& settings.show24HourDial
				|| flipped)
			length = layout.ringOuter;
		else
			length = layout.hourBandOuter
					+ layout.sunRadius
					/ 2f;
		// All widths scale with ringOuter; with ringOuter 500 they are width 2, wingWidthA 22,
		// wingWidthB 52 and wingWidthC 5.5.
		float width = layout.ringOuter * 0.004f;
		float wingWidthA = width + 0.04f
				* layout.ringOuter;
		float wingWidthB = width + 0.1f
				* layout.ringOuter;
		float wingWidthC = width + 0.007f
				* layout.ringOuter;
		// The outline flares toward wingWidthB around 70% of the length and narrows to wingWidthC
		// at 60%. It then bulges toward wingWidthA near 20% and closes behind the centre with a
		// cap reaching 5% of the length.
		float wingLengthA = -length * 0.6f;
		float wingLengthB = -length * 0.7f;
		float handLength = length * 0.05f;
		float ringRadiusA = 0.06f * layout.ringOuter;
		// The fill disc is half of the 6% radius and gets a cream radial gradient; this layout
		// does not call super.layout(), so ringPaint and haloPaint keep whatever they held before.
		ringRadius = ringRadiusA / 2f;
		fillPaint.setShader(new RadialGradient(0, 0,
				ringRadius, palette.creamGradient,
				outerStops,
				TileMode.CLAMP));
		handPath = new Path();
		handPath.moveTo(-width, -length);
		handPath.cubicTo(-width, -length - width,
				width, -length - width,
				width, -length);
		handPath.cubicTo(width, wingLengthB,
				wingWidthB, wingLengthB,
				wingWidthC, wingLengthA);
		handPath.cubicTo(wingWidthA, wingLengthA / 3,
				wingWidthA, wingLengthA / 3,
				wingWidthC, 0);
		handPath.cubicTo(wingWidthC, handLength,
				-wingWidthC, handLength,
				-wingWidthC, 0);
		handPath.cubicTo(-wingWidthA, wingLengthA / 3,
				-wingWidthA, wingLengthA / 3,
				-wingWidthC, wingLengthA);
		handPath.cubicTo(-wingWidthB, wingLengthB,
				-width, wingLengthB,
				-width, -length);
		handPath.close();
		shadowPaint = palette.createLinearPaint(
				wingWidthA, shadowStops);
		shadowPaint.setStrokeWidth(layout.scale());
		// The halo and ring circles in draw() use this full 6% radius, without the 10% enlargement
		// of the base layout.
		haloRadius = ringRadiusA;
	}
}

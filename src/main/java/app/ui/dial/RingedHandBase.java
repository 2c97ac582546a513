/*
 * Draws a winged hand plus a hub of up to three concentric circles. layout() builds the outline
 * from getBaseLength() and creates the shadow, ring, halo and fill paints. draw() rotates to
 * getAngle(), applies the snap and mirror rules, draws the outline when allowed, then draws the
 * hub. Subclasses steer it through getBaseLength(), getAngle(), isHourHand(), isRingVisible() and
 * getHandPaint(), and the paths and radii are valid only after layout().
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.draw.DialLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

/**
 * This is a winged hand with a hub of halo, ring and fill circles drawn around the centre.
 * Subclasses adjust the length, the angle, whether it is the hour hand, and whether the
 * ring is visible.
 */
public class RingedHandBase extends DialLayer {

	public Paint shadowPaint =
			new Paint();
	/**
	 * These are gradient stop positions passed to the palette for the shadow, fill and ring
	 * paints.
	 */
	public float[] shadowStops = new float[] {
			0, 0.5f, 1
	};
	public Paint fillPaint =
			new Paint();
	public float[] outerStops = new float[] {
			0, 0.75f, 1
	};
	public Paint ringPaint =
			new Paint();
	public float[] ringStops = new float[] {
			0, 0.6f, 1
	};
	public int creamShadow = Color.rgb(255, 218, 130);
	public int creamDarker = Color.rgb(205, 175, 30);
	public float haloRadius;
	public float ringRadius;
	public Path handPath;
	public Paint haloPaint;

	public float getBaseLength(ClockLayout layout) {
		return layout.ringOuter;
	}

	public boolean isRingVisible() {
		return false;
	}

	public boolean isHourHand() {
		return false;
	}

	public float getAngle(
			TimeSnapshot timeSnapshot,
			Settings settings) {
		double minute = timeSnapshot.minute;
		double second = timeSnapshot.second;
		float angle = (float)((second / 60 + minute) * 6);
		if (settings.show24HourDial
				&& settings.showNightOnTop)
			angle += 180f;
		return angle;
	}

	public Paint getHandPaint(
			TimeSnapshot timeSnapshot) {
		return shadowPaint;
	}

	public void draw(Canvas canvas,
			TimeSnapshot timeSnapshot,
			ClockPalette palette,
			Settings settings,
			ClockLayout layout)
	{
		if (flipped)
			return;
		// This local shadows the visible field and only decides whether the outline is drawn,
		// while the hub circles below are still drawn; the field, when false, returns early and
		// skips everything.
		boolean visible = true;
		if (((settings.isZmanimOnly()
				&& settings.show24HourDial)
				|| !settings.showMinuteHand)
				&& !isHourHand()
				&& !isRingVisible())
			visible = false;

		if (!this.visible)
			return;

		canvas.save();
		// The snap rule matches NeedleBase: when ticking once per second, 47.9 becomes 42.
		float angle = getAngle(timeSnapshot, settings);
		// snap to whole-second steps when ticking once per second
		if (!isHourHand()
				&& settings.secondPeriodeMillis == 1000)
			angle = (int) angle / 6 * 6;
		if (settings.showBackgroundImage2)
			angle = 360 - angle;
		if (settings.showBackgroundImage2
				&& isHourHand()
				&& settings.show24HourDial)
			angle += 180f;
		canvas.rotate(angle);
		if (visible)
			canvas.drawPath(handPath,
					getHandPaint(timeSnapshot));
		// The hub appears whenever either hand is enabled; the circles are centred on the origin,
		// so the rotation only turns their shaders.
		if (settings.showMinuteHand
				|| settings.showHourHand) {
			if (haloPaint != null)
				canvas.drawCircle(0, 0,
						haloRadius,
						haloPaint);
			// The ring circle shares haloRadius with the halo, and the fill disc at the smaller
			// ringRadius is drawn last so it sits on top.
			canvas.drawCircle(0, 0, haloRadius, ringPaint);
			canvas.drawCircle(0, 0, ringRadius, fillPaint);
		}
		canvas.restore();
	}

	public void layout(ClockLayout layout,
			ClockPalette palette,
			Settings settings)
	{
		// Example with a base length of 400: width 1.6, wingWidthA 13.6, wingWidthB 5.6,
		// wingLengthA −240 and a tail cap of 20.
		float heightA = getBaseLength(layout);
		float width = heightA * 0.004f;
		float wingWidthA = width + 0.03f * heightA;
		float wingWidthB = width + 0.01f * heightA;
		float wingLengthA = -heightA * 0.6f;
		float handLength = heightA * 0.05f;
		handPath = new Path();
		handPath.moveTo(-width, -heightA);
		handPath.cubicTo(-width, -heightA - width,
				width, -heightA - width,
				width, -heightA);
		// Control points at wingLengthA / 3 put the widest bulge toward the centre; the next curve
		// rounds the tail between ±wingWidthB and the last one returns to the tip.
		handPath.cubicTo(wingWidthA,
				wingLengthA / 3,
				wingWidthA,
				wingLengthA / 3,
				wingWidthB,
				0);
		handPath.cubicTo(wingWidthB,
				handLength,
				-wingWidthB,
				handLength,
				-wingWidthB,
				0);
		handPath.cubicTo(-wingWidthA,
				wingLengthA / 3,
				-wingWidthA,
				wingLengthA / 3,
				-width,
				-heightA);
		handPath.close();
		shadowPaint = palette.createLinearPaint(
				wingWidthA, shadowStops);
		shadowPaint.setStrokeWidth(layout.scale());
		float ringRadiusA = 0.06f * heightA;
		haloRadius = ringRadiusA;
		ringRadius = ringRadiusA / 2f;
		ringPaint = palette.createRadialPaint(
				ringRadiusA, ringStops);
		// The halo grows 10% after ringPaint was built for the smaller radius, so 24 becomes 26.4
		// for a base length of 400.
		haloRadius *= 1.1f;
		haloPaint = palette.createEmptyPaint();
		fillPaint = palette.createDefaultPaint();
	}
}

/*
 * Draws a four-part gold hand set. layout() scales fixed outline tables to the dial and gives each
 * outline a vertical gradient paint. draw() rotates the canvas to the hour angle for the first two
 * outlines and to the minute angle for the rest. The paths and paints arrays are parallel and stay
 * null until layout() runs, so draw() needs layout() to have been called first. Each draw() undoes
 * its own rotations and leaves the canvas as it found it.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import app.draw.DialLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class DualToneHand extends DialLayer {

	/**
	 * Outline tables hold five points each, in units where scaleBase maps onto ringMiddle minus
	 * tickLength; x runs along the hand (negative x lies behind the centre) and y is the
	 * half-width on one side.
	 */
	public int scaleBase = 692;
	public int[] secondXsBase = new int[] {
			-138, -158, -148, 587, 597
	};
	public int[] secondYsBase = new int[] {
			0, -40, -50, -12, 0
	};
	public int[] tailXsBase = new int[] {
			432, 434, 512, 692, 702
	};
	public int[] tailYsBase = new int[] {
			-20, -35, -50, -25, 0
	};
	public int[] hourXsBase = new int[] {
			-140, -140, -90, 420, 428
	};
	public int[] hourYsBase = new int[] {
			0, -30, -60, -12, 0
	};
	public int[] minuteXsBase = new int[] {
			260, 280, 375, 508, 511
	};
	public int[] minuteYsBase = new int[] {
			0, -65, -75, -20, 0
	};
	public int innerGradientSize = 50;
	public int outerGradientSize = 75;
	public int startColor = 0xFFC0A000;
	public int endColor = 0xFFFFC000;
	/**
	 * The array is built from startColor and endColor when the field is initialised, so assigning
	 * those fields later does not change the gradient; the end colour sits on the centre line and
	 * the start colour at both edges.
	 */
	public int[] gradientColors = new int[] {
			startColor, endColor, startColor
	};
	public float[] gradientStops = new float[] {
			0, 0.5f, 1
	};

	public Path[] paths;
	public Paint[] paints;

	@Override
	public void layout(ClockLayout layout,
			ClockPalette palette, Settings settings) {
		// Example: ringMiddle 400 and tickLength 54 give 346 / 692 = 0.5, so the hour tip at x 428
		// lands 214 units out; flipped raises the scale to 0.7.
		float scale = (layout.ringMiddle - layout.tickLength) / scaleBase;
		if (flipped)
			scale *= 1.4;
		// Order matters: draw() rotates by the hour angle for indices 0 and 1 and by the minute
		// angle from index 2 on, and the paint at each index is chosen to match.
		paths = new Path[] {
				buildHand(hourXsBase, hourYsBase, scale),
				buildHand(minuteXsBase, minuteYsBase, scale),
				buildHand(secondXsBase, secondYsBase, scale),
				buildHand(tailXsBase, tailYsBase, scale)};
		paints = new Paint[paths.length];
		for (int i = 0; i < paints.length; ++i) {
			paints[i] = new Paint();
			paints[i].setAntiAlias(true);
			// The shader set below supplies the fill colour in place of this one.
			paints[i].setColor(0xFFFFFC80);
			paints[i].setStyle(Style.FILL);
		}
		float outerGradient = outerGradientSize * scale;
		float innerGradient = innerGradientSize * scale;
		// Gradients run across the hand along y, from minus to plus the scaled size; the wider
		// outer one goes to the hour and minute outlines, the narrower inner one to the second and
		// tail outlines, and CLAMP keeps the edge colour beyond that span.
		Shader innerShader = new LinearGradient(
				0, -innerGradient,
				0, innerGradient, gradientColors,
				gradientStops, TileMode.CLAMP);
		Shader outerShader = new LinearGradient(
				0, -outerGradient,
				0, outerGradient, gradientColors,
				gradientStops, TileMode.CLAMP);
		paints[0].setShader(outerShader);
		paints[1].setShader(outerShader);
		paints[2].setShader(innerShader);
		paints[3].setShader(innerShader);
	}

	// Outline mirrored around the x axis, y squeezed to 80%
	public final Path buildHand(int[] xs, int[] ys, float scale)
	{
		Path path = new Path();
		path.moveTo(scale * xs[0], 0.8f * scale * ys[0]);
		path.lineTo(scale * xs[1], 0.8f * scale * ys[1]);
		path.lineTo(scale * xs[2], 0.8f * scale * ys[2]);
		path.lineTo(scale * xs[3], 0.8f * scale * ys[3]);
		// ys[4] is 0 in every table, so this tip point lies on the axis and the path turns back
		// through the mirrored points.
		path.lineTo(scale * xs[4], -0.8f * scale * ys[4]);
		path.lineTo(scale * xs[3], -0.8f * scale * ys[3]);
		path.lineTo(scale * xs[2], -0.8f * scale * ys[2]);
		path.lineTo(scale * xs[1], -0.8f * scale * ys[1]);
		path.lineTo(scale * xs[0], -0.8f * scale * ys[0]);
		path.close();
		return path;
	}

	@Override
	public void draw(Canvas canvas,
			TimeSnapshot timeSnapshot,
			ClockPalette palette,
			Settings settings,
			ClockLayout layout)
	{
		if (!visible)
			return;

		// Both angles subtract 90 because the outlines point along +x while 0 degrees means twelve
		// o'clock; for example, minute 15 and second 30 give 6 × 15.5 − 90 = 3 degrees.
		float hour = timeSnapshot.hourHandAngle(
				settings, flipped) - 90;
		double minute = timeSnapshot.minute;
		double second = timeSnapshot.second;
		float minuteAngle = (float)
				(6 * (minute + (second / 60))) - 90;
		canvas.rotate(hour);
		for (int i = 0; i < paths.length; ++i) {
			// first two paths follow the hour, the rest the minute
			if (i == 2) {
				// Swapping rotations instead of using save/restore keeps the canvas balanced. When
				// flipped, the loop stops after the minute rotation but before the second and tail
				// outlines, so the final undo still matches.
				canvas.rotate(-hour);
				canvas.rotate(minuteAngle);
				if (flipped)
					break;
			}
			canvas.drawPath(paths[i], paints[i]);
		}
		canvas.rotate(-minuteAngle);
	}
}

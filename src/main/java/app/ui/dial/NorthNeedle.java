/*
 * Draws a north pointer made of a stroked arrow outline and an N label, turned by the negative of
 * the rotation field. layout() sizes the outline and label from the dial. draw() applies its
 * rotations in a fixed order and reverses all of them except baseRotation.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;

import app.draw.DialLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class NorthNeedle extends DialLayer {

	public int scaleBase = 550;
	/**
	 * These are five points of one half of the arrow, with x along the arrow (tip at 510, negative
	 * x behind the centre), scaled by (ringMiddle − ringWidth) / scaleBase.
	 */
	public int[] handXsBase = new int[] {
			-400, -390, 420, 420, 510
	};
	public int[] handYsBase = new int[] {
			0, -10, -10, -30, 0
	};
	public Paint textPaint;
	public Path[] paths;
	public Paint[] paints;
	public float rotation;
	public float baseRotation;
	public float textBaseline;

	public NorthNeedle() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeCap(Cap.SQUARE);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTypeface(Typeface.create(
				"Arial", Typeface.NORMAL));
	}

	@Override
	public void layout(ClockLayout layout,
			ClockPalette palette, Settings settings) {
		// Example: ringMiddle 300 and ringWidth 25 give 275 / 550 = 0.5, so the tip reaches 255.
		float scale = (layout.ringMiddle - layout.ringWidth)
				/ scaleBase;
		paths = new Path[] {
				buildHand(handXsBase, handYsBase, scale)};
		paints = new Paint[paths.length];
		for (int i = 0; i < paints.length; ++i) {
			paints[i] = new Paint();
			paints[i].setAntiAlias(true);
			paints[i].setColor(palette.shadowColor);
			paints[i].setStyle(Style.STROKE);
			// Stroke width 4 is in canvas units and does not follow the scale.
			paints[i].setStrokeWidth(4);
		}
		textPaint.setColor(palette.textColor);
		textPaint.setTextSize(layout.tickLength);
		// The label sits just outside innerRadius, a tenth of a tick further out.
		textBaseline = layout.innerRadius + (layout.tickLength / 10);
	}

	private Path buildHand(int[] xs, int[] ys, float scale)
	{
		Path path = new Path();
		path.moveTo(scale * xs[0], 0.8f * scale * ys[0]);
		path.lineTo(scale * xs[1], 0.8f * scale * ys[1]);
		path.lineTo(scale * xs[2], 0.8f * scale * ys[2]);
		path.lineTo(scale * xs[3], 0.8f * scale * ys[3]);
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
		// baseRotation is applied before the visibility check and is not reversed in this method,
		// so it stays on the canvas for later drawing.
		if (baseRotation != 0)
			canvas.rotate(baseRotation);
		if (!visible)
			return;

		canvas.rotate(-rotation);
		for (int i = 0; i < paths.length; ++i)
			canvas.drawPath(paths[i], paints[i]);
		// A quarter turn lines up the canvas's −y axis with the arrow's tip, so text at
		// −textBaseline sits past the tip and runs perpendicular to the arrow.
		canvas.rotate(90);
		canvas.drawText("N", 0,
				-textBaseline, textPaint);
		canvas.rotate(-90);
		canvas.rotate(rotation);
	}
}

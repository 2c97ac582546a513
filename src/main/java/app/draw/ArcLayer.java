package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightTable;

/**
 * Paints the arcs between the official and the sun zone times.
 */
public class ArcLayer extends DialLayer
{
	public float rotation;
	public float radius;
	public RectF bounds;
	public Paint paint;

	public ArcLayer()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
	{
		radius = layout.innerLeft + layout.tickLength;
		// The inner radius sits a tenth of a tick outside innerLeft and is truncated. innerLeft
		// 100 and tick 20 give radius 120 and IR 102.
		int IR = (int)(radius - layout.tickLength * 90 / 100);
		bounds = new RectF(-IR, -IR, IR, IR);
	}

	@Override
	public void draw(Canvas canvas, TimeSnapshot snap, ClockPalette p, Settings settings, ClockLayout layout)
	{
		if (rotation != 0)
		{
			canvas.rotate(rotation);
		}
		// Only flipped layers paint arcs, and a radius under 10 draws nothing.
		if (!flipped)
		{
			return;
		}
		if (radius < 10)
		{
			return;
		}

		TwilightTable listeners = settings.listeners;
		drawSegment(canvas, snap, listeners.officialZone.arcX, listeners.sunZone.arcX, settings, p);
		drawSegment(canvas, snap, listeners.sunZone.arcY, listeners.officialZone.arcY, settings, p);
	}

	public final void drawSegment(
		Canvas canvas, TimeSnapshot snap, float arcStart, float arcEnd, Settings settings, ClockPalette p)
	{
		// The conversion below reduces to 270 + 15 × hours plus the hand rotation, so hour 0
		// points up and hour 6 points right.
		float rotation = 0;

		// convert hours 0..24 to canvas degrees
		float ss0 = 450F - (float)((Math.PI - arcStart * Math.PI / 12) * 180D / Math.PI)
			+ rotation + snap.rotationFor(settings, flipped);
		float ss1 = 450F - (float)((Math.PI - arcEnd * Math.PI / 12) * 180D / Math.PI)
			+ rotation + snap.rotationFor(settings, flipped);
		// The sweep always runs clockwise from start to end: 345 to 330 sweeps 345, and equal
		// angles sweep a full circle.
		if (ss1 > ss0)
		{
			ss1 = ss1 - ss0;
		}
		else
		{
			ss1 = (float)(ss1 + 360D - ss0);
		}
		paint.setColor(p.skyColor);
		// useCenter makes each arc a filled wedge from the dial centre.
		canvas.drawArc(bounds, ss0, ss1, true, paint);
	}
}

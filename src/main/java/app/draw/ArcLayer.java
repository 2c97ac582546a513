/*
 * Fills wedges in the palette's sky color between the official and the sun zone times of the
 * twilight table. layout must run first to set radius and the square bounds, and draw paints only
 * for a flipped layer whose radius is at least 10. It paints two wedges: one from the official
 * start to the sun start, and one from the sun end to the official end.
 */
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
		radius = layout.innerRadius + layout.tickLength;
		// The inner radius sits a tenth of a tick outside innerRadius and is truncated. innerRadius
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
		if (!flipped)
		{
			return;
		}
		if (radius < 10)
		{
			return;
		}

		TwilightTable zones = settings.twilightZones;
		drawSegment(canvas, snap, zones.officialZone.arcStart, zones.sunZone.arcStart, settings, p);
		drawSegment(canvas, snap, zones.sunZone.arcEnd, zones.officialZone.arcEnd, settings, p);
	}

	public final void drawSegment(
		Canvas canvas, TimeSnapshot snap, float arcStart, float arcEnd, Settings settings, ClockPalette p)
	{
		float rotation = 0;

		// convert hours 0..24 to canvas degrees
		float startAngle = 450F - (float)((Math.PI - arcStart * Math.PI / 12) * 180D / Math.PI)
			+ rotation + snap.rotationFor(settings, flipped);
		float sweepAngle = 450F - (float)((Math.PI - arcEnd * Math.PI / 12) * 180D / Math.PI)
			+ rotation + snap.rotationFor(settings, flipped);
		// The sweep is the clockwise gap from start to end, kept within 0 to 360. Start 350 and
		// end 10 give 20, and equal angles give a full 360.
		if (sweepAngle > startAngle)
		{
			sweepAngle = sweepAngle - startAngle;
		}
		else
		{
			sweepAngle = (float)(sweepAngle + 360D - startAngle);
		}
		paint.setColor(p.skyColor);
		// Passing useCenter as true closes the arc through the centre, so the result is a filled
		// wedge.
		canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
	}
}

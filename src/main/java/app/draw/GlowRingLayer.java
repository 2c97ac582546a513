package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

/**
 * Paints a glowing ring with a radial gradient.
 */
public class GlowRingLayer extends DialLayer
{
	public float radius;
	public Paint paint;
	public float strokeWidth;
	public float[] gradientStops = {
		0F, 0F, 0F, 1F
	};

	public GlowRingLayer()
	{
		paint = new Paint();
		paint.setColor(0XFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.STROKE);

	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
	{
		// A stroke centred midway spans exactly innerRadius to outerRadius.
		radius = (layout.outerRadius + layout.innerRadius) / 2F;
		strokeWidth = layout.outerRadius - layout.innerRadius;

		// Stops scale by the gradient radius, outerRadius + 1. innerRadius 180 and outerRadius 200 give
		// stops 0.895 and 0.947, which land near 180 and 190.
		float km = strokeWidth / radius;
		// stops at the inner edge and the middle of the stroke
		gradientStops[1] = 1F - km;
		gradientStops[2] = 1F - km / 2F;

		paint.setStrokeWidth(strokeWidth);
		// Each gradient array needs four colors, one per stop.
		int[] gradient = flipped
			? palette.shadowGradient
			: settings.hasBackgroundImage() ? palette.shadeDarkGradient : palette.shadeGradient;
		RadialGradient g = new RadialGradient(
			0, 0, radius + strokeWidth / 2F + 1, gradient, gradientStops, Shader.TileMode.CLAMP);
		paint.setShader(g);
	}

	@Override
	public void draw(Canvas canvas, TimeSnapshot snap, ClockPalette p, Settings settings, ClockLayout layout)
	{
		if (radius < 10)
		{
			return;
		}
		canvas.drawCircle(0, 0, radius, paint);
	}
}

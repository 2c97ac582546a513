/*
 * Draws a city name on the dial: the constructor fixes a centred fill paint, and layout copies the
 * typeface, a text size of ringWidth and the sun colour into it and sets the baseline, so layout
 * must run before draw.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

/**
 * Draws cityName in typeface on the dial, centred below its middle.
 */
public class LabelLayer extends DialLayer
{
	public String cityName;
	public Typeface typeface;
	public Paint paint;
	public float baseline;

	public LabelLayer()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
	{
		paint.setTypeface(typeface);
		paint.setTextSize(layout.ringWidth);
		paint.setColor(palette.sunColor);
		// halfway between the centre and the hour band
		baseline = layout.hourBandInner / 2;
	}

	@Override
	public void draw(Canvas canvas, TimeSnapshot snap, ClockPalette p, Settings settings, ClockLayout layout)
	{
		if (!visible || cityName == null)
		{
			return;
		}
		// Centre alignment puts the middle of the text at x 0; baseline is positive, so for
		// hourBandInner 132.48 the text stands at y 66.24.
		canvas.drawText(cityName, 0, baseline, paint);
	}
}

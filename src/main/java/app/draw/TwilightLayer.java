/*
 * Paints the dial face in layers: a background that is either a full fill or a rounded rectangle,
 * an optional checkerboard, the dial disk, and, on a 12-hour dial, coloured twilight wedges.
 * layout must run before draw. When the layer is not flipped, the dial is not 24-hour and a civil
 * twilight option is set, layout builds the radial gradient over bounds at 1.05 × innerRadius. It
 * also turns the civil and official zone times into dawn and dusk wedge angles. draw reads those
 * angles and clips each wedge into its own ring.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

/**
 * Paints the dial background, its disk and the twilight arcs.
 */
public class TwilightLayer extends DialLayer
{
	public boolean drawBackground = true;
	public boolean checkerboard = false;
	public boolean roundedBackground;
	public Paint strokePaint;
	public Paint twilightPaint;
	public Paint fillPaint;

	public float outerRadius;
	/**
	 * This is the midpoint of hourBandOuter + 2 × sunRadius and hourBandInner. Outer 100, sun 10
	 * and inner 60 give (100 + 20 + 60) / 2 = 90.
	 */
	public float dayBandRadius;

	public RectF bounds = new RectF();
	public TwilightTable civilEvent;
	public TwilightTable officialEvent;

	public TwilightLayer()
	{
		fillPaint = new Paint();
		fillPaint.setAntiAlias(false);
		fillPaint.setStrokeCap(Paint.Cap.SQUARE);
		fillPaint.setStyle(Paint.Style.FILL);

		twilightPaint = new Paint();
		twilightPaint.setAntiAlias(true);
		twilightPaint.setStrokeCap(Paint.Cap.SQUARE);
		twilightPaint.setStrokeWidth(1);
		twilightPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Paint.Cap.SQUARE);
		strokePaint.setStrokeWidth(4);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
	{
		outerRadius = layout.outerRadius;
		dayBandRadius = (layout.hourBandOuter + layout.sunRadius * 2 + layout.hourBandInner) / 2F;

		if (!flipped && !settings.show24HourDial && (settings.showCivilTwilight || settings.showCivilTwilight12h))
		{
			float IR = (float)(1.05 * layout.innerRadius);
			bounds = new RectF((int)-IR, (int)-IR, (int)IR, (int)IR);

			// gradient stops from the inner ring outwards
			float km = dayBandRadius / IR;

			// Four equal steps from km to 1: dayBandRadius 40 and IR 100 give 0.4, 0.55, 0.7, 0.85, 1.
			// ringGradient needs five colors, and dayBandRadius must stay below IR for the stops to
			// rise.
			float m = (1 - km) / 4;

			float[] fadeStops = {km, km + m, km + m + m, km + m + m + m, 1};

			RadialGradient gradient = new RadialGradient(
				0, 0, IR, palette.ringGradient, fadeStops, Shader.TileMode.CLAMP);
			twilightPaint.setShader(gradient);

			strokePaint.setColor(palette.warmGradient[1]);

			officialEvent = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
			civilEvent = settings.twilightZones.zoneFor(TwilightMode.CIVIL_6);

			// convert hours 0..12 to degrees
			float dawnStart = civilEvent.arcStart;
			float dawnEnd = officialEvent.arcStart;

			// Canvas angles start at three o'clock and run clockwise, so 30° per hour less 90 puts
			// hour 0 at the top. A civil start of 5.5 gives 75°, and an official start of 6 gives
			// a sweep of 15°.
			dayStart = dawnStart * 360F / 12F - 90F;
			daySweep = (dawnEnd - dawnStart) * 360F / 12F;

			dawnStart = civilEvent.arcEnd;
			dawnEnd = officialEvent.arcEnd;
			// The dusk wedge runs from the official end to the civil end. 18 and 18.5 give a start
			// of 450, which is 90 modulo 360, and a sweep of 15.
			nightStart = dawnEnd * 360F / 12F - 90F;
			nightSweep = (dawnStart - dawnEnd) * 360F / 12F;
		}
	}

	/**
	 * These four fields are set only when the twilight branch of layout runs.
	 */
	public float dayStart;
	public float daySweep;
	public float nightStart;
	public float nightSweep;

	@Override
	public void draw(Canvas canvas, TimeSnapshot snap, ClockPalette p, Settings settings, ClockLayout layout)
	{
		boolean transparent = settings.transparentDial;
		if (!visible)
		{
			return;
		}
		if (drawBackground)
		{
			if (!roundedBackground)
			{
				canvas.drawColor(settings.getCheckboxValue("col_background", p.handColor));
			}
			else
			{
				// The identity matrix makes the rectangle cover the whole canvas in pixels.
				// restore then brings back the transform that centres the dial.
				canvas.save();

				int w = canvas.getWidth();
				int h = canvas.getHeight();

				// The corner radius is a thirtieth of the width, so a width of 300 gives 10.
				int d = w / 30;

				RectF rect = new RectF(0, 0, w, h);

				Paint paint = new Paint();
				paint.setColor(settings.getCheckboxValue("col_background", p.handColor));
				paint.setStyle(Paint.Style.FILL);

				canvas.setMatrix(new Matrix());
				canvas.drawRoundRect(rect, d, d, paint);

				canvas.restore();
			}
		}

		if (checkerboard)
		{
			Paint pa = new Paint();
			pa.setStyle(Paint.Style.FILL);
			pa.setColor(0XFF404040);

			Paint pb = new Paint();
			pb.setStyle(Paint.Style.FILL);
			pb.setColor(0XFF202020);

			int w = canvas.getWidth();
			int h = canvas.getHeight();

			int px = 10, py = 10;

			// The squares are 10 pixels wide and cover the centred canvas from -w/2 and -h/2. Each
			// new row flips the starting colour: row 1 begins with pb and row 2 with pa.
			int row = 0;
			for (int y = -h / 2; y < h / 2; y += py)
			{
				row++;
				boolean odd = row % 2 == 0;
				for (int x = -w / 2; x < w / 2; x += px)
				{
					canvas.drawRect(x, y, x + px, y + py, odd ? pa : pb);
					odd = !odd;
				}
			}
		}

		// Precedence: flipped gives blackColor; otherwise a dark theme without gray gives black;
		// otherwise a white dial gives textColor; otherwise TwilightDial.currentColor is used.
		fillPaint.setColor(settings.showWhiteDial || flipped ? p.textColor : TwilightDial.currentColor);
		if (flipped)
		{
			fillPaint.setColor(p.blackColor);
		}
		else if (settings.showDarkTheme && !settings.showDarkThemeGray)
		{
			fillPaint.setColor(0XFF000000);
		}

		if (!transparent)
		{
			// The disk fills 95% of outerRadius in the light theme (200 gives 190) and outerRadius
			// − 1 in the dark theme.
			canvas.drawCircle(0, 0,
				!settings.showDarkTheme ? outerRadius * 95F / 100F : outerRadius - 1, fillPaint);
		}

		if (!flipped && !settings.show24HourDial && settings.showCivilTwilight12h)
		{
			// draw twilight dusk and dawn colors
			canvas.save();
			float R1 = layout.innerRadius;

			Path path1 = new Path();
			path1.addCircle(0, 0, R1, Path.Direction.CW);
			float r2 = (layout.hourBandOuter + layout.sunRadius * 2 + layout.hourBandInner) / 2F;
			// The gap between r2 and R1 splits into two rings. R1 100 and r2 60 give r3 20 and r4
			// 80, so dusk is clipped to 80..100 and dawn to 60..80.
			float r3 = (R1 - r2) / 2F;
			float r4 = r2 + r3;
			Path path2 = new Path();
			path2.addCircle(0, 0, r4, Path.Direction.CW);
			// With a background image the bands are not clipped, and the wedges reach out to
			// bounds at 1.05 × innerRadius.
			if (!settings.hasBackgroundImage())
			{
				canvas.clipPath(path1);
				canvas.clipPath(path2, Region.Op.DIFFERENCE);
			}
			canvas.drawArc(bounds, nightStart, nightSweep, true, twilightPaint);
			// The stroke outlines the filled wedge in warmGradient[1].
			canvas.drawArc(bounds, nightStart, nightSweep, true, strokePaint);
			// Restoring drops the dusk clip before the dawn ring sets its own.
			canvas.restore();

			{
				canvas.save();

				Path path3 = new Path();
				path3.addCircle(0, 0, R1 - r3, Path.Direction.CW);
				Path path4 = new Path();
				path4.addCircle(0, 0, r4 - r3, Path.Direction.CW);
				if (!settings.hasBackgroundImage())
				{
					canvas.clipPath(path3);
					canvas.clipPath(path4, Region.Op.DIFFERENCE);
				}

				canvas.drawArc(bounds, dayStart, daySweep, true, twilightPaint);
				canvas.drawArc(bounds, dayStart, daySweep, true, strokePaint);
				canvas.restore();
			}

			if (settings.showDarkTheme && !settings.showDarkThemeGray && !transparent)
			{
				// dayBandRadius equals r2, the inner edge of the day band.
				canvas.drawCircle(0, 0, dayBandRadius, fillPaint);
			}
		}
	}

}

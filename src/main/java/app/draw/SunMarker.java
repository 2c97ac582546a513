/*
 * Draws the sun as a radial-gradient disc at the hour-hand angle, and optionally an analemma
 * outline around the dial centre. layout must run before draw: it sets the disc radii and builds
 * the fill shader centred where draw places the disc, so both must see the same hasBackgroundImage
 * result. computeAngle mirrors the angle for the second background image, and the analemma path
 * mirrors its declination to match.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.SunAngleCalculator;
import app.solar.TimeSnapshot;

public class SunMarker extends DialLayer
{
    /**
     * Stop positions from centre to edge; RadialGradient needs as many colours as stops, so
     * palette.warmGradient must hold two.
     */
    public float[] gradientStops = new float[]{0, 1};
    public Paint fillPaint;
    public Paint strokePaint;
    public float radius;
    public int gradientRadius;

    public SunMarker()
    {
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Paint.Cap.SQUARE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(0xffffc000);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public static float computeAngle(TimeSnapshot snapshot, Settings settings, boolean flipped)
    {
        float angle = snapshot.hourHandAngle(settings, flipped);

        // The second background image mirrors the angle to 540 - angle, so 90 becomes 450, and a
        // 12-hour dial adds another 180 to give 630.
        if (settings.showBackgroundImage2)
        {
            angle = 360 - angle + 180;
        }

        if (settings.showBackgroundImage2 && !settings.show24HourDial)
            angle += 180;

        return angle;
    }

    @Override
    public void draw(Canvas canvas, TimeSnapshot snapshot, ClockPalette palette,
                     Settings settings, ClockLayout layout)
    {
        // Nothing is drawn unless the sun sphere or a background image is on, and nothing on a
        // flipped layer.
        if (!settings.showSunSphere && !settings.hasBackgroundImage())
            return;

        if (flipped)
            return;

        float angle = computeAngle(snapshot, settings, flipped);

        float a;
        // With the analemma on, the disc is offset by a quarter of the equation of time; e = 8
        // gives 2 degrees.
        if (settings.showAnalemma)
        {
            double e = SunAngleCalculator.equationOfTime(snapshot.dayOfYear);
            a = (float)(0.25 * e);
        }
        else
            a = 0;

        // save and restore keep the rotation local to the disc.
        canvas.save();
        canvas.rotate(angle + a);
        canvas.drawCircle(0, -(settings.hasBackgroundImage()?
                              CurvePathBuilder.sunMapRadius : radius), gradientRadius, fillPaint);
        canvas.restore();

        if (settings.showAnalemma)
        {
            canvas.save();
            canvas.rotate(angle);
            Path analemma = new Path();
            // Samples days 0, 10, up to 350, 36 points in all, then closes the path back to the
            // first one.
            for (int i = 0; i < 356; i += 10)
            {
                double e = SunAngleCalculator.equationOfTime(i);
                a = (float)(0.25 * e);

                // Approximate solar declination for day i of the year
                float angle1 = (float)((i - 80) / 365.0 * 2 * Math.PI);
                float ty = (float)(23.5 * Math.sin(angle1));

                // Mirrors the declination for the second background image, matching the mirrored
                // angle in computeAngle.
                if (settings.showBackgroundImage2)
                    ty = (float)(ty *- 1.0);
                // The radius shrinks as declination grows. Example: ty = 0 gives mapSize/2 and
                // ty = 23.5 gives 66.5/180 of mapSize, truncated to int.
                int r = (int)((90 - ty) * CurvePathBuilder.mapSize / 2 / 90);
                float x = (float)(r * Math.sin(a * Math.PI / 180));
                float y = (float)(-r * Math.cos(a * Math.PI / 180));
                if (i == 0) analemma.moveTo(x, y);
                else
                    analemma.lineTo(x, y);
            }
            analemma.close();
            canvas.drawPath(analemma, strokePaint);
            canvas.restore();
        }

    }


    @Override
    public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
    {
        gradientRadius = layout.sunRadius;
        // Example: hourBandOuter 300 and hourBandInner 100 give 200 * 0.66 = 132, and 165 after the
        // 1.25 scale below.
        radius = ((layout.hourBandOuter+layout.hourBandInner)/2f)
                *66/100 ;
        // A 24-hour dial without a minute hand moves the disc out by a quarter.
        if (!settings.showMinuteHand && settings.show24HourDial)
            radius *= 1.25;
        // The shader centre must match the disc centre used in draw, so it is rebuilt on every
        // layout call.
        fillPaint.setShader(new RadialGradient(0, -(settings.hasBackgroundImage()?
                CurvePathBuilder.sunMapRadius : radius),
                gradientRadius,
                palette.warmGradient, gradientStops, Shader.TileMode.CLAMP));
        strokePaint.setStrokeWidth(layout.smallScale());
    }
}

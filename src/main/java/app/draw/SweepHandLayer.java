/*
 * Draws the 24 marks of a dial ring as short radial lines and dots, plus a cap circle placed by
 * the midpoint of the official twilight arc. layout must run before draw. It fixes the ring radii,
 * fills dotPoints and linePoints, sets strokeScale, capRadius and centerY, and prepares capPaint.
 * draw rotates the canvas by the snapshot's dial rotation, draws the cached points and undoes
 * every rotation before returning. In zmanim-only mode on an unflipped layer, the marks are spaced
 * by day and night length instead of an even 15 degrees.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

/**
 * Draws 24 dots and 24 lines on a ring between outerRadius and innerRadius, plus a cap whose angle
 * follows arcStart and arcEnd.
 */
public class SweepHandLayer extends DialLayer {
    public float innerRadius;
    public float capRadius;
    public Paint linePaint;
    public Paint capPaint;
    public float centerY;
    public float outerRadius;
    /**
     * Holds 24 (x, y) dot centres.
     */
    public float[] dotPoints = new float[48];
    /**
     * Holds 24 segments of four floats each: outer x, outer y, inner x, inner y.
     */
    public float[] linePoints = new float[96];
    /**
     * These are the stops for the cap gradient. RadialGradient needs palette.horizonGradient to
     * hold as many colours as there are stops.
     */
    public float[] gradientStops = { 0, 1 };
    public float strokeScale;

    public SweepHandLayer() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.SQUARE);

        capPaint = new Paint();
        capPaint.setColor(Color.WHITE);
        capPaint.setAntiAlias(true);
        capPaint.setStrokeCap(Paint.Cap.SQUARE);
        capPaint.setStyle(Paint.Style.STROKE);
        capPaint.setStrokeWidth(4);
    }

    @Override
    public void draw(Canvas canvas, TimeSnapshot snapshot, ClockPalette palette, Settings settings, ClockLayout clockLayout) {
        TwilightTable tt = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
        float sunriseHour = tt.arcStart;
        float sunsetHour = tt.arcEnd;
        float middayHour = (sunriseHour + sunsetHour)/2f;

        // The rotate(-rot) at the end restores the canvas. When showBackgroundImage2 is set, the
        // mirrored angle is the one both applied and undone.
        float rot = snapshot.rotationFor(settings, flipped);
        if (settings.showBackgroundImage2) rot = 360 - rot;
        canvas.rotate(rot);

        // showSunTime already includes !flipped, so the two tests below skip the marks only on an
        // unflipped 24-hour dial.
        boolean showSunTime = settings.show24HourDial && !flipped;
        if (settings.showDarkTheme && !settings.showDarkThemeGray)
            linePaint.setColor(Color.WHITE);
        else
            linePaint.setColor(palette.moonColor);

        float width = 2;
        // Unflipped lines are two thirds of the band width times strokeScale, so a 30 px band at
        // scale 1 gives 20 px. Math.abs matters because the flipped layout puts innerRadius
        // outside outerRadius.
        if (!flipped) width = strokeScale * (2 * Math.abs(outerRadius - innerRadius) / 3f);
        linePaint.setStrokeWidth(width);
        // The style must be reset here because the dot pass below leaves the paint in FILL.
        linePaint.setStyle(Paint.Style.STROKE);
        if (!showSunTime || flipped) {
            int i = 0;
            while (i < linePoints.length) {
                canvas.drawLine(linePoints[i], linePoints[i + 1], linePoints[i + 2], linePoints[i + 3], linePaint);
                i += 4;
            }
        }

        if (!showSunTime || flipped) {
            linePaint.setStyle(Paint.Style.FILL);
            width = Math.abs(outerRadius - innerRadius) / 6f * strokeScale;
            // The dot radius is a sixth of the band width, made four times larger when unflipped.
            // A 30 px band at scale 1 gives 5 px flipped and 20 px unflipped.
            if (!flipped) width *= 4;
            int i = 0;
            while (i < dotPoints.length) {
                canvas.drawCircle(dotPoints[i], dotPoints[i+1], width, linePaint);
                i += 2;
            }
        }

        if (!settings.showPrayTimes && !settings.hasBackgroundImage()) {
            // This is the midpoint of arcStart and arcEnd, at 15 degrees per hour plus 12 hours. For
            // example, arcStart 6 and arcEnd 18 give (12+12)*15 = 360 degrees.
            double dAngle = ((middayHour + 12f) * 15f);
            canvas.rotate((float) dAngle);
            // In the rotated frame, the cap sits at the band middle on the positive y axis. The
            // reverse rotation right after keeps the outer rotate(-rot) balanced.
            canvas.drawCircle(0, centerY, capRadius, capPaint);
            canvas.rotate((float) -dAngle);
        }

        canvas.rotate(-rot);
    }

    @Override
    public void layout(ClockLayout clockLayout, ClockPalette palette, Settings settings) {
        outerRadius = clockLayout.hourBandOuter;
        innerRadius = clockLayout.hourBandInner;
        if (flipped) {
            // Flipped radii sit near the rim. outerRadius 200 and ringWidth 10 give outer 180 and
            // inner 195.
            outerRadius = clockLayout.outerRadius - clockLayout.ringWidth * 2;
            innerRadius = clockLayout.outerRadius - clockLayout.ringWidth / 2f;
        }

        int i=0;
        if (settings.isZmanimOnly() && !flipped) {
            // marks are spaced by the lengths of day and night
            TwilightTable tt = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
            float sunriseHour = tt.arcStart;
            float sunsetHour = tt.arcEnd;
            float cOuter = outerRadius;
            float cInner = innerRadius;
            // Dots take 12 day steps from arcStart and then night steps, so dot 12 lands on arcEnd.
            float initDa = (float) ((sunriseHour/12f)*Math.PI);
            // With arcStart 6 and arcEnd 18 the day lasts 12 hours, so both steps are PI/12 and
            // initDa is PI/2.
            float dAngleD = (float) ((Math.PI)*((sunsetHour-sunriseHour)/12f/12));
            float dAngleN = (float) ((Math.PI)*((24f-(sunsetHour-sunriseHour))/12f/12));
            float dAngle = initDa;
            float average = ((cOuter + cInner) / 2);
            for (int tick=0; tick<24; tick++) {
                double sinValue = Math.sin(dAngle);
                double cosValue = Math.cos(dAngle);
                dotPoints[i++] = (float) (average * sinValue);
                // x = r sin and y = -r cos put angle 0 at the top of the canvas, with angles
                // increasing clockwise.
                dotPoints[i++] = (float) (-average * cosValue);
                dAngle +=(tick<12) ? dAngleD : dAngleN;
            }

            i = 0;
            dAngle = (float) ((sunriseHour/12f)*Math.PI + (dAngleD/2));
            // There are 25 passes, but tick 12 rewrites tick 11's slot at the same angle, so
            // exactly 24 lines fill the 96 floats. The night half restarts from arcEnd instead of
            // accumulating.
            for (int tick=0; tick<=24; tick++) {
                double sinValue = Math.sin(dAngle);
                double cosValue = Math.cos(dAngle);
                linePoints[i++] = (float) (cOuter * sinValue);
                linePoints[i++] = (float) (-cOuter * cosValue);
                linePoints[i++] = (float) (cInner * sinValue);
                linePoints[i++] = (float) (-cInner * cosValue);
                if (tick < 11) {
                    dAngle += dAngleD;
                } else if (tick == 11) {
                    // step back so the next mark replaces this one
                    i -= 4;
                } else if (tick == 12) {
                    // Night lines begin half a night step past arcEnd, so ticks 13 to 24 span
                    // arcEnd + dAngleN/2 to arcEnd + 11.5*dAngleN.
                    dAngle = (float) (sunsetHour/12f*Math.PI + ((dAngleN)/2f));
                } else {
                    dAngle += dAngleN;
                }
            }
        } else {
            double initAngle = 0;
            if (settings.showLostTime && !flipped) {
                TwilightTable tt = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
                if (!tt.alwaysDown && !tt.alwaysUp) {
                    // The even marks start at sunrise only when the sun both rises and sets, so
                    // arcStart 6 gives PI/2. Otherwise they start at the top.
                    initAngle = Math.PI * tt.arcStart / 12;
                }
            }

            float average = ((outerRadius + innerRadius) / 2);
            double dAngle = Math.PI / 12F;
            for (int tick = 0; tick < 24; tick++) {
                double angle = tick * dAngle + initAngle;
                double sinValue = Math.sin(angle);
                double cosValue = Math.cos(angle);
                dotPoints[i++] = (float) (average * sinValue);
                dotPoints[i++] = (float) (-average * cosValue);
            }

            i = 0;
            for (int tick = 0; tick < 24; tick++) {
                // The PI/24 offset is half a mark step, so each line falls between two dots.
                double angle = tick * dAngle + initAngle + (Math.PI / 24F);
                double sinValue = Math.sin(angle);
                double cosValue = Math.cos(angle);
                linePoints[i++] = (float) (outerRadius * sinValue);
                linePoints[i++] = (float) (-outerRadius * cosValue);
                linePoints[i++] = (float) (innerRadius * sinValue);
                linePoints[i++] = (float) (-innerRadius * cosValue);
            }
        }

        // A 600 px wide layout draws at twice the base size.
        strokeScale = clockLayout.width / 300f;
        capRadius = clockLayout.sunRadius / 3;
        // The gradient centre and the cap circle both use the band middle, so the gradient lines
        // up with the circle drawn at (0, centerY).
        centerY = (outerRadius + innerRadius) / 2f;
        if (settings.showDarkTheme) {
            // Clearing the shader stops a gradient left by an earlier light-theme layout from
            // overriding the solid colour.
            capPaint.setShader(null);
            capPaint.setStyle(Paint.Style.STROKE);
            if (settings.showDarkThemeGray)
                capPaint.setColor(palette.sunColor);
            else
                capPaint.setColor(0xFFFFC000);
        } else {
            capPaint.setShader(new RadialGradient(0, centerY, capRadius, palette.horizonGradient, gradientStops, Shader.TileMode.CLAMP));
            capPaint.setStyle(Paint.Style.FILL);
        }
    }
}

package app.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

/**
 * Each mark is stored as four floats (x1, y1, x2, y2). Because y = -r*cos, angle 0 points up and
 * angles grow clockwise.
 */
public class TickMarkLayer extends DialLayer {
    public float thickStrokeWidth;
    public float thinStrokeWidth;
    public float[] majorTickPoints = new float[0];
    public float[] minorTickPoints = new float[0];
    public Paint tickPaint;

    public TickMarkLayer() {
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas, TimeSnapshot snapshot, ClockPalette palette, Settings settings, ClockLayout clockLayout) {
        if (this.flipped) return;

        if (settings.hasBackgroundImage()) {
            tickPaint.setColor(palette.accentColor);
        } else if (settings.showDarkTheme && !settings.showDarkThemeGray)
            tickPaint.setColor(Color.WHITE);
        else if (settings.showWhiteDial) {
            tickPaint.setColor(Color.BLACK);
        } else {
            tickPaint.setColor(TwilightDial.blendRatio == 0 ? palette.secondMarkColor : palette.minuteMarkColor);
        }

        tickPaint.setStrokeWidth(thinStrokeWidth);
        for (int i=0; i<minorTickPoints.length; i+=4) {
            canvas.drawLine(minorTickPoints[i], minorTickPoints[i+1], minorTickPoints[i+2], minorTickPoints[i+3], tickPaint);
        }
        tickPaint.setStrokeWidth(thickStrokeWidth);
        for (int i=0; i<majorTickPoints.length; i+=4) {
            canvas.drawLine(majorTickPoints[i], majorTickPoints[i+1], majorTickPoints[i+2], majorTickPoints[i+3], tickPaint);
        }
    }

    @Override
    public void layout(ClockLayout clockLayout, ClockPalette palette, Settings settings) {
        boolean showSunTime = settings.show24HourDial && !flipped;
        // The 24-hour dial gets 24 major and 24 minor marks. Otherwise there are 12 major and 60
        // minor marks.
        majorTickPoints = showSunTime? new float[96] : new float[48];
        minorTickPoints = new float[showSunTime ? 96 : 240];

        float outerRadius = clockLayout.radius;
        float tickInner = clockLayout.ringOuter;
        thinStrokeWidth = (1.5f * clockLayout.smallScale());
        thickStrokeWidth = (clockLayout.radius / 50);
        int i = 0;
        if (settings.isZmanimOnly() && showSunTime) {
            // marks are spaced by the lengths of day and night
            TwilightTable tt = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
            float sunriseHour = tt.arcStart;
            float sunsetHour = tt.arcEnd;
            // arcStart hours map to an angle at PI/12 per hour, plus a half turn. Each day step is a
            // twelfth of arcEnd-arcStart. For example, arcStart 5 and arcEnd 19 give 14 hours, so dAngleD =
            // 14*PI/144.
            float initDa = (float) ((sunriseHour/12f) * Math.PI + Math.PI);
            float dAngleD = (float) (Math.PI*((sunsetHour-sunriseHour)/12f/12));
            float dAngleN = (float) (Math.PI*((24f-(sunsetHour-sunriseHour))/12f/12));
            double angle = initDa;

            while(i < majorTickPoints.length) {
                double sinValue = Math.sin(angle);
                double cosValue = Math.cos(angle);
                majorTickPoints[i++] = (float) (outerRadius * sinValue);
                majorTickPoints[i++] = (float) (-outerRadius * cosValue);
                majorTickPoints[i++] = (float) (tickInner * sinValue);
                majorTickPoints[i++] = (float) (-tickInner * cosValue);
                // The test runs after i has grown. So the 13th mark still takes a day step and
                // lands on the arcEnd angle, and the remaining 11 marks take night steps.
                angle += (i<=(majorTickPoints.length / 2)) ? dAngleD : dAngleN;
            }

            i = 0;
            angle = initDa + dAngleD/2;
            while(i < minorTickPoints.length) {
                double sinValue = Math.sin(angle);
                double cosValue = Math.cos(angle);
                minorTickPoints[i++] = (float) (outerRadius * sinValue);
                minorTickPoints[i++] = (float) (-outerRadius * cosValue);
                minorTickPoints[i++] = (float) (tickInner * sinValue);
                minorTickPoints[i++] = (float) (-tickInner * cosValue);
                // Minor marks sit halfway between major ones. Where day turns to night, the step
                // is half a day step plus half a night step. The test keys on
                // majorTickPoints.length, which equals the minor length (96) in this branch.
                angle += (i<(majorTickPoints.length / 2)) ? dAngleD :
                        ((i == (majorTickPoints.length / 2)) ? ((dAngleD+dAngleN)/2) : dAngleN);
            }
        } else {
            double initAngle = 0;
            if (settings.showLostTime && showSunTime) {
                TwilightTable tt = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
                if (!tt.alwaysDown && !tt.alwaysUp) {
                    initAngle = Math.PI * tt.arcStart / 12;
                }
            }

            // the angle follows the array index, four values per mark
            double dAngle = showSunTime ? (Math.PI / 12F) : (Math.PI / 6F);
            for (int tickMark = 0; tickMark < majorTickPoints.length; tickMark += 4) {
                // For example, tickMark 8 on the 24-hour dial is mark 2, at PI/6.
                double angle = tickMark * dAngle / 4F + initAngle;
                double sinValue = Math.sin(angle);
                double cosValue = Math.cos(angle);
                majorTickPoints[i++] = (float) (outerRadius * sinValue);
                majorTickPoints[i++] = (float) (-outerRadius * cosValue);
                majorTickPoints[i++] = (float) (tickInner * sinValue);
                majorTickPoints[i++] = (float) (-tickInner * cosValue);
            }

            // On the 24-hour dial the minors sit half a step (PI/24) past the majors. Otherwise
            // the 60 marks are 6 degrees apart, starting at the top.
            double dTickAngle = showSunTime ? (Math.PI / 24F) : 0;
            if (!showSunTime) dAngle = Math.PI / 30;
            i = 0;
            for (int tickMark = 0; tickMark < minorTickPoints.length; tickMark += 4) {
                double angle = tickMark * dAngle / 4F + initAngle + dTickAngle;
                double sinValue = Math.sin(angle);
                double cosValue = Math.cos(angle);
                minorTickPoints[i++] = (float) (outerRadius * sinValue);
                minorTickPoints[i++] = (float) (-outerRadius * cosValue);
                minorTickPoints[i++] = (float) (tickInner * sinValue);
                minorTickPoints[i++] = (float) (-tickInner * cosValue);
            }
        }
    }
}

/*
 * Draws a thin second hand as a filled needle with a rounded base and a centre disc, with an
 * optional text label along the needle. layout must run before draw, because it builds the path,
 * the paints and the disc radii from the ring radius. draw then turns the canvas by getAngle and
 * paints them. getAngle converts the time into degrees, either sweeping smoothly or stepping by
 * the configured second period.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class HandElement extends RingedHandBase {

    public boolean showSecondHand = false;
    /**
     * Replaced in layout by a palette paint, and used for both the needle and the centre disc.
     */
    public Paint fillPaint2 = new Paint();
    public Paint textPaint;

    public float[] gradientStops = new float[]{0.0f, 0.5f, 1.0f};

    public Path path; //the path that draws the hand

    /**
     * Static, so every instance shares one label, and each layout call overwrites it with the
     * settings' day motto.
     */
    public static String label = "";

    public HandElement() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
    }

    @Override
    public void draw(Canvas canvas, TimeSnapshot time, ClockPalette palette, Settings settings, ClockLayout metrics) {
        if (!settings.showSecondHand) return;
        if (!showSecondHand) return;
        if (flipped) return;

        boolean drawDial2ndHand = !((settings.isZmanimOnly() || !settings.showSecondHand) && settings.show24HourDial);

        if (visible) {
            canvas.save();
            float angle = getAngle(time, settings);
            // With showBackgroundImage2 the hand turns the other way, so 90 degrees becomes 270.
            canvas.rotate(settings.showBackgroundImage2 ? (360f - angle) : angle);
            if (drawDial2ndHand) {
                canvas.drawPath(path, fillPaint2);
                if (label != null && label.length() > 0) {
                    // After this turn the canvas x axis points along the needle toward its tip.
                    // The label therefore runs outward from one text size in from the centre,
                    // shifted a quarter of the text size to one side.
                    canvas.rotate(-90);
                    canvas.drawText(label, textPaint.getTextSize(), -textPaint.getTextSize() / 4, textPaint);
                }
                // Midway between the two radii set in layout: with ringOuter 400, the halo is 24
                // and the ring 12, which gives a disc of radius 18.
                float circleRadius = (ringRadius + haloRadius) / 2;
                canvas.drawCircle(0, 0, circleRadius, fillPaint2);
            }
            canvas.restore();
        }
    }

    @Override
    public void layout(ClockLayout metrics, ClockPalette palette, Settings settings) {
        // This local shadows the ringRadius field, which is reassigned below from the halo size.
        float ringRadius = metrics.ringOuter;

        //tip of the needle
        float needleHeight1 = -ringRadius;

        //half width of the needle
        float needleWidth = ringRadius * 0.004f;

        //lowest point of the rounded base
        float needleHeight2 = ringRadius * 0.20f;

        //height of the side control points
        float needleLength = (needleHeight1 * 0.6f) / 3;

        //half width of the hand at the centre
        float needleWidth2 = needleWidth + ringRadius * 0.02f;


        // The outline runs from the left of the tip over a small cap to the right, then down the
        // right flank to the widest point at the centre, around a base bulging to 0.2 of the
        // radius, and back up the left flank. With ringOuter 400 the tip is at y -400, the half
        // widths are 1.6 at the tip and 9.6 at the centre, the flank control points sit at y -80
        // and the base reaches y 80.
        path = new Path();
        path.moveTo(-needleWidth, needleHeight1);
        float radiusA = -ringRadius;

        path.cubicTo(-needleWidth, radiusA - needleWidth, needleWidth, radiusA - needleWidth, needleWidth, radiusA);
        path.cubicTo(needleWidth * 2, needleLength, needleWidth * 2, needleLength, needleWidth2, 0);
        path.cubicTo(needleWidth2, needleHeight2, -needleWidth2, needleHeight2, -needleWidth2, 0);
        path.cubicTo(-needleWidth * 2, needleLength, -needleWidth * 2, needleLength, -needleWidth, needleHeight1);
        path.close();

        fillPaint2 = palette.createLinearPaint(2 * needleWidth, gradientStops);
        fillPaint2.setColor(palette.getHighlightColor());
        fillPaint2.setStyle(Paint.Style.FILL);
        // Clearing the shader leaves a solid fill in the highlight colour.
        fillPaint2.setShader(null);

        textPaint.setColor(palette.getHighlightColor());
        textPaint.setTextSize(metrics.hourMarkSize);

        // Sizes the centre disc drawn in draw, and ringRadius is half of it.
        this.haloRadius = ringRadius * 0.06f;
        this.ringRadius = this.haloRadius / 2;
        ringPaint = palette.createRadialPaint(this.haloRadius, ringStops);
        haloPaint = palette.createEmptyPaint();
        fillPaint = palette.createDefaultPaint();

        label = settings.dayMotto;
    }

    @Override
    public float getAngle(TimeSnapshot time, Settings settings) {

        // Folds the milliseconds into a fractional second. With second 12 and millisecond 640 the
        // smooth angle is 75.84 degrees, the 200 ms step gives 63 steps or 75.6, and the 1000 ms
        // step gives 72.
        float secondsf = time.second + (time.millisecond % 1000) / 1000.0f;

        float angle = 6.0f * secondsf;
        if (settings.secondPeriodeMillis == 1000) {
            // Truncates to whole seconds, 6 degrees each.
            angle = 6.0f * time.second;
        } else if (settings.secondPeriodeMillis == 200) {
            // Truncates to steps of 200 ms, 1.2 degrees each.
            angle = 1.2f * (time.second * 5 + (time.millisecond % 1000) / 200);
        }

        // Turns the hand half a circle when the 24-hour dial puts night on top, so the result can
        // exceed 360.
        if (settings.show24HourDial && settings.showNightOnTop)
            angle = angle + 180;
        return angle;
    }
}

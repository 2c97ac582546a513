/*
 * Draws the sun marker: a glowing disc in the middle of the hour band, a stroked pointer outline
 * from the centre toward it, and a centred "Sun" caption, all turned by the hour-hand angle.
 * layout must run first, because it scales the pointer outline from the ring sizes and sets the
 * gradient, colours and caption position that draw uses.
 */
package app.ui.dial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.draw.DialLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class SunElement extends DialLayer {
    public Paint sunPaint;
    public float sunHeight;
    public int r;
    public float[] sunStops = new float[]{0.0f, 1.0f};
    public Path[] paths;
    public Paint[] strokePaints;
    /**
     * Half of the pointer outline in design units, which layout mirrors across the x axis to close
     * the shape.
     */
    public int[] sunX = new int[]{-400, -390, 420, 420, 510};
    public int[] sunY = new int[]{0, -10, -10, -30, 0};
    /**
     * Design units per width step; the outline spans -400 to 510 units.
     */
    public int scale = 550;
    public float rotation;
    public float sunLabelYPos;
    public Paint textPaint;

    public SunElement() {
        sunPaint = new Paint();
        sunPaint.setColor(Color.WHITE);
        sunPaint.setAntiAlias(true);
        sunPaint.setStrokeCap(Paint.Cap.SQUARE);
        sunPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
    }

    @Override
    public void layout(ClockLayout clock, ClockPalette theme, Settings settings) {
        r = clock.sunRadius;
        sunHeight = (clock.hourBandOuter + clock.hourBandInner) / 2.0f;
        // Centred where draw places the disc, so the gradient shades the disc from its middle
        // outward.
        sunPaint.setShader(new RadialGradient(0, -sunHeight, r, theme.warmGradient, sunStops, Shader.TileMode.CLAMP));

        // If ringMiddle minus ringWidth is 550, one unit is one pixel: the outline reaches 510 px
        // out, and its widest point is 30 × 0.8 = 24 px from the axis.
        float width = (clock.ringMiddle - clock.ringWidth) / scale;
        float yScale = 0.8f * width;
        Path path1 = new Path();

        path1.moveTo(sunX[0] * width, sunY[0] * yScale);
        path1.lineTo(sunX[1] * width, sunY[1] * yScale);
        path1.lineTo(sunX[2] * width, sunY[2] * yScale);
        path1.lineTo(sunX[3] * width, sunY[3] * yScale);
        path1.lineTo(sunX[4] * width, -sunY[4] * yScale);
        path1.lineTo(sunX[3] * width, -sunY[3] * yScale);
        path1.lineTo(sunX[2] * width, -sunY[2] * yScale);
        path1.lineTo(sunX[1] * width, -sunY[1] * yScale);
        path1.lineTo(sunX[0] * width, -sunY[0] * yScale);
        path1.close();

        paths = new Path[1];
        paths[0] = path1;

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(theme.warmGradient[1]);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(4);

        strokePaints = new Paint[1];
        strokePaints[0] = paint1;

        textPaint.setColor(theme.textColor);
        textPaint.setTextSize(clock.tickLength);
        // Caption baseline distance from the centre: the inner radius plus a tenth of the tick
        // length.
        sunLabelYPos = clock.innerRadius + clock.tickLength / 10;
    }

    @Override
    public void draw(Canvas canvas, TimeSnapshot time, ClockPalette theme, Settings settings, ClockLayout metrics) {
        // Applied before save, so the restore below does not undo this turn. It stays on the
        // canvas for layers drawn after this one until the caller restores.
        if (rotation != 0) {
            canvas.rotate(rotation);
        }
        float sunAngle = time.hourHandAngle(settings, flipped);
        canvas.save();
        canvas.rotate(sunAngle);
        // Turning by -90 points the path's x axis at the disc's -y position, so the outline aims
        // at the sun. The second turn undoes it before the disc is drawn.
        canvas.rotate(-90);
        canvas.drawPath(paths[0], strokePaints[0]);
        canvas.rotate(90);
        canvas.drawCircle(0, -sunHeight, r, sunPaint);
        canvas.drawText("Sun", 0, -sunLabelYPos, textPaint);
        canvas.restore();
    }


}

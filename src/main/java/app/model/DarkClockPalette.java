/*
 * Turns the base palette into a grayscale dark theme. The constructor replaces the blue ring and
 * mark colors with an even gray ramp. The paint factories are overridden so that most shapes are
 * drawn as fixed 0xffffc000 outlines four pixels wide instead of gradient or requested-color
 * fills.
 */
package app.model;

import android.graphics.Paint;

public class DarkClockPalette extends ClockPalette {

    public DarkClockPalette() {

        // colors of the background shadow circle
        this.shadowGradient =  new int[] { 0x00000000, 0x40000000, 0xff606060, 0xff000000 };

        // Rebuilt from the unchanged accentColor and primaryColor, so it holds the base values in
        // a new array.
        this.accentGradient = new int[] { this.accentColor, this.accentColor, this.primaryColor};

        int base = 0xff000000;
        // Adding multiples of step raises red, green and blue equally without carry: step*2 gives
        // 0xff303030 and step*5 gives skyColor 0xff787878.
        int step = 0x00181818;

        this.blackColor = base;
        this.darkBlueColor = base + (step * 2);
        this.mediumBlueColor = base + (step * 3);
        this.lightBlueColor = base + (step * 4);
        this.skyColor = base + (step * 5);

        this.sunColor = 0xffffffff;

        this.tickColor = this.skyColor;
        this.hourMarkColor = 0xff000000;
        // skyColor plus step is 0xff909090, as are moonColor and dayColor below.
        this.minuteMarkColor = this.skyColor + step;
        this.secondMarkColor = 0xff000000;

        this.faceColor = 0xffffffff;
        this.handColor = 0xff000000;

        this.creamGradient = new int[] { this.accentColor, this.accentColor, 0};
        this.warningColor = 0xFF707070;
        this.alarmColor = 0xFFB0B0B0;
        this.centerColor = 0xFFC0C0C0;
        this.textColor = 0xFF808080;

        this.ringGradient = new int[] { this.blackColor, this.darkBlueColor, this.mediumBlueColor, this.lightBlueColor, this.skyColor };

        this.moonColor = this.skyColor+step;
        this.dayColor = this.skyColor+step;

    }

    @Override
    public Paint createDefaultPaint() {
        // Resolves to the overridden createRadialPaint, so the default paint is the same fixed
        // stroke.
        return createRadialPaint(0, null);
    }

    @Override
    public Paint createEmptyPaint() {
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    @Override
    public Paint createSolidPaint(int color) {
        // The requested color is not passed on; every solid, color, stroke and dial paint from
        // this palette is the same 0xffffc000 stroke.
        Paint paint = super.createSolidPaint(0xffffc000);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    public Paint createRadialPaint(float radius, float[] positions) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffc000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        return paint;
    }

    @Override
    public Paint createColorPaint(int color) {
        return  createSolidPaint(color);
    }

    @Override
    public Paint createDialPaint(float radius) {
        return createSolidPaint(0xffffffff);
    }

    @Override
    public Paint createLinearPaint(float radius, float[] positions) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffc000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        return paint;
    }

    @Override
    public Paint createStrokePaint(int color) {
        return  createSolidPaint(color);
    }


}

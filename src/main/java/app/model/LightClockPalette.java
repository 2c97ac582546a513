/*
 * Builds the gray palette chosen when the dark theme and its gray option are both set. The
 * constructor replaces the gold, blue and sky colors and gradients with grays. The overrides
 * change the default paint color and highlight color.
 */
package app.model;

import android.graphics.Paint;

public class LightClockPalette extends ClockPalette {

    public LightClockPalette() {
        this.shadeGradient =  new int[] { 0x00000000, 0x40000000, 0xff606060, 0xff000000 };
        this.shadeDarkGradient =  new int[] { 0x00000000, 0xff000000,0xff606060, 0xff000000 };

        // colors of the background shadow circle
        this.shadowGradient =  new int[] { 0x00000000, 0x40000000, 0xff606060, 0xff000000 };

        this.primaryColor = 0xff606060;
        this.accentColor = 0xffb0b0b0;
        // Colors are set before the gradients built from them, because the base arrays still hold
        // the old gold values.
        this.creamGradient = new int[] {this.accentColor, this.accentColor, 0};

        this.primaryGradient = new int[] { this.primaryColor, this.accentColor, this.primaryColor};
        this.accentGradient = new int[] { this.accentColor, this.accentColor, this.primaryColor};

        // From here on warmGradient is a gray pair from accentColor to primaryColor, reused below
        // for the horizon, glow, sky and night gradients.
        this.warmGradient = new int[] { accentColor, primaryColor};


        int base = 0xff000000;
        int step = 0x00181818;

        this.blackColor = base;
        // Same gray ramp as DarkClockPalette: step*2 gives 0xff303030 and step*5 gives skyColor
        // 0xff787878.
        this.darkBlueColor = base + (step * 2);
        this.mediumBlueColor = base + (step * 3);
        this.lightBlueColor = base + (step * 4);
        this.skyColor = base + (step * 5);

        // skyColor plus two steps is 0xffa8a8a8; errorColor below copies it.
        this.sunColor = this.skyColor + (step * 2);

        this.tickColor = this.skyColor;
        this.hourMarkColor = 0xff000000;
        this.minuteMarkColor = this.skyColor + step;
        this.secondMarkColor = 0xff000000;

        this.faceColor = this.skyColor;
        this.handColor = 0xff000000;



        this.warningColor = 0xFF707070;
        this.alarmColor = 0xFFB0B0B0;
        this.centerColor = 0xFFC0C0C0;
        this.textColor = 0xFF808080;

        this.horizonGradient =  this.warmGradient;
        this.glowGradient = this.warmGradient;

        this.skyGradient = this.warmGradient;

        this.nightGradient = this.warmGradient;

        this.ringGradient = new int[] { this.blackColor, this.darkBlueColor, this.mediumBlueColor, this.lightBlueColor, this.skyColor };
        // Reassigned along with ringGradient because the base ringColors still points at the old
        // blue array.
        this.ringColors = this.ringGradient;

        this.moonColor = this.skyColor+step;
        this.dayColor = this.skyColor+step;

        this.shadowColor = this.darkBlueColor;
        this.errorColor = this.sunColor;
        this.hourHandColor = 0xFF909090;

    }

    @Override
    public Paint createDefaultPaint() {
        Paint paint = super.createDefaultPaint();
        paint.setColor(0xFF888888);
        return  paint;
    }

    @Override
    public int getHighlightColor() {
        return 0xFFA0A0A0;
    }

}

/*
 * Holds the clock's drawing colors as public ARGB int fields and builds Android Paint objects from
 * them. DarkClockPalette and LightClockPalette subclass it, overwrite fields in their constructors
 * and override the paint factories. create picks the palette from the settings theme flags, and
 * applyToActivity tints the toolbar and system bars. Several gradient fields share arrays by
 * reference.
 */
package app.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;

import androidx.appcompat.widget.Toolbar;

import ch.zennelin.sunday.R;

public class ClockPalette {
    /**
     * Field initializers run in declaration order, so the gradients below copy the values
     * primaryColor and accentColor hold at that point; a subclass that changes these colors must
     * rebuild the gradients, as LightClockPalette does.
     */
    public int primaryColor = Color.rgb(192, 160, 0);
    public int accentColor = Color.rgb(255, 192, 0);
    public int[] primaryGradient = new int[] { primaryColor, accentColor, primaryColor};
    public int[] accentGradient = new int[] { accentColor, accentColor, primaryColor};
    public int[] creamGradient = new int[] {Color.rgb(255, 243, 219), Color.rgb(255, 243, 219), 0};
    public int[] warmGradient = new int[] { 0xfffff400, 0xffffc000 };
    public int skyColor = Color.rgb(147, 205, 240);
    public int blackColor = Color.rgb(0, 0, 0);
    public int darkBlueColor = Color.rgb(19, 76, 106);
    public int mediumBlueColor = Color.rgb(24, 98, 137);
    public int lightBlueColor = Color.rgb(31, 129, 181);
    /**
     * Gradient colors for the background shade circle.
     */
    public int[] shadeGradient = new int[] { 0x00000000, 0x40000000, 0xffffc000, 0xff403000 };
    public int[] shadeDarkGradient =  new int[] { 0x00000000, 0xff000000,0xffffc000, 0xff403000 };
    /**
     * Gradient colors for the background shadow circle.
     */
    public int[] shadowGradient = new int[] { blackColor, 0x00402000, 0xffffc000, 0xff000000 };
    public int shadowColor = 0xff0040ff;

    /**
     * OR-ing 0xff forces the blue channel to full: lightBlueColor 0xff1f81b5 becomes 0xff1f81ff.
     */
    public int tickColor = lightBlueColor | 0xff;

    public int hourHandColor= 0xffff9040;

    /**
     * Gradient colors for the clock ring.
     */
    public int[] ringGradient = new int[] { blackColor, darkBlueColor, mediumBlueColor, lightBlueColor, skyColor };
    /**
     * ringColors refers to the same array object as ringGradient; assigning a new array to
     * ringGradient later leaves ringColors on the old one, so LightClockPalette reassigns both.
     */
    public int[] ringColors = ringGradient;

    public int sunColor=  Color.rgb(255, 235, 187);

    public int[] horizonGradient= new int[] { 0xfffff400, 0xc0ffc000 };

    public int moonColor= Color.rgb(255, 218, 130);

    /**
     * Shares warmGradient's array, so reassigning warmGradient later does not move glowGradient.
     */
    public int[] glowGradient= warmGradient;

    public int[] skyGradient= new int[] { Color.rgb(147, 205, 240), Color.rgb(9, 36, 53)};

    public int[] nightGradient= new int[] { 0xffb0b0b0, 0xff404040};

    public int dayColor= Color.rgb(255, 218, 130);

    public int hourMarkColor= darkBlueColor;
    public int minuteMarkColor= dayColor;
    public int secondMarkColor= darkBlueColor;

    public int handColor= 0xfffff5df;

    public int faceColor= 0xff092435;
		
    public int centerColor= Color.rgb(255, 218, 130);

    public int alarmColor= Color.rgb(205, 175, 30);

    public int warningColor= Color.rgb(255, 218, 0);

    public int textColor= Color.rgb(255, 243, 219);

    public int errorColor= 0xffc00000;

    /**
     * Colours of the map marks; index 1 marks the location.
     */
    public int[] markerColors= new int[] { skyColor, errorColor };


    /**
     * The base palette returns null here, while DarkClockPalette returns a black fill.
     */
    public Paint createEmptyPaint() {
        return null;
    }

    public Paint createDefaultPaint() {
        Paint paint = new Paint();
        paint.setColor(0xfffff5df);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public Paint createSolidPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public Paint createRadialPaint(float radius, float[] positions) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The gradient is centered at the origin, so the canvas must be translated to the center
        // before drawing; positions must be null for even spacing or hold one stop per color,
        // three here.
        paint.setShader(new RadialGradient(0, 0, radius, this.accentGradient, positions, Shader.TileMode.CLAMP));
        return paint;
    }

    public Paint createDialPaint(float radius) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Shades from light gray at the center to white at radius.
        paint.setShader(new RadialGradient(0, 0, radius, new int[] {0xffc0c0c0,0xffffffff}, new float[] {0,1}, Shader.TileMode.CLAMP));
        return paint;
    }

    public Paint createLinearPaint(float radius, float[] positions) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Runs horizontally from -radius to +radius through the three primaryGradient stops,
        // clamped beyond both ends.
        paint.setShader(new LinearGradient(- radius, 0, radius, 0, this.primaryGradient, positions, Shader.TileMode.CLAMP));
        return paint;
    }

    public Paint createColorPaint(int color) {
        // Dispatches virtually, so a subclass override of createSolidPaint also changes this
        // result.
        return createSolidPaint(color);
    }

    public Paint createStrokePaint(int color) {
        Paint paint = createSolidPaint(color);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public int getHighlightColor() {
        return 0xFFFF4040;
    }

    public static void applyToActivity(Activity activity, Settings settings) {
        // Status and navigation bar colors can only be set from API 21, where
        // Window.setStatusBarColor was added.
        if (Build.VERSION.SDK_INT >= 21) {
            boolean dark = settings.showDarkTheme;
            // The layout must contain a Toolbar with id action_bar, or the cast or the call below
            // throws.
            Toolbar actionBar = (Toolbar) activity.findViewById(R.id.action_bar);
            // The theme-dependent literal is the default passed to getCheckboxValue under the key
            // col_sys_bar; the dark defaults are grays.
            int color = settings.getCheckboxValue("col_sys_bar",  dark ? 0xFF404040 : 0xFF1F81B5);
            actionBar.setBackgroundColor(color);
            activity.getWindow().setStatusBarColor( settings.getCheckboxValue("col_sys_bar",  dark ? 0xFF202020 : activity.getResources().getColor(R.color.colorPrimaryDark)));
            activity.getWindow().setNavigationBarColor( settings.getCheckboxValue("col_sys_bar", dark ? 0xFF202020 : 0xFF1F81B5));
        }
    }

    public static ClockPalette create(Settings settings) {

        ClockPalette palette;
        // Dark with gray selected gives LightClockPalette, dark alone gives DarkClockPalette, and
        // anything else the base palette.
        if (settings.showDarkTheme) {
            if (settings.showDarkThemeGray) {
                palette = new LightClockPalette();
            }
            else {
                palette = new DarkClockPalette();
            }
        }
        else {
            palette = new ClockPalette();
        }
        return  palette;
    }


}

/*
 * Builds a list of text lines for the clock face and paints them in a rounded box, with an
 * optional second box for extraText. layout must run first: it sizes both paints from the
 * hour-mark size and stores the canvas width and height as marginX and marginY, which drawTextBox
 * halves to place the boxes. draw formats the time and date from the snapshot, adds optional
 * twilight-table, CPU-load, zone and candle lines, then hands the array to drawTextBox. The four
 * time formats are static and draw sets their calendar on each call, so all instances share them.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.model.ClockPalette;
import app.model.Settings;
import app.model.TimeZoneEntry;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;

import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayView;

import util.text.TextHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Draws the time, date, location and time zone text boxes.
 */
public class DateTextLayer extends DialLayer
{
    public Paint textPaint;
    public Paint extraTextPaint;
    public int marginX;
    public int marginY;
    public boolean showCpuLoad;
    public int boxTop;
    /**
     * Rotation applied to the canvas at the start of draw whenever it is non-zero; the
     * candle-lighting branch overwrites it, so a value set in one draw rotates the next one.
     */
    public float handAngle = 0;

    public String extraText;

    /**
     * Shared by all instances and pointed at a new calendar in each draw; timeFormat24 also
     * formats the twilight line whatever the AM/PM setting is.
     */
    public static SimpleDateFormat timeFormat24 = new SimpleDateFormat ("H:mm", Locale.UK);
    public static SimpleDateFormat timeFormat24Seconds = new SimpleDateFormat ("H:mm:ss", Locale.UK);
    public static SimpleDateFormat timeFormat12 = new SimpleDateFormat ("h:mm aa", Locale.UK);
    public static SimpleDateFormat timeFormat12Seconds = new SimpleDateFormat ("h:mm:ss aa", Locale.UK);

    public DateTextLayer()
    {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create("Arial",Typeface.NORMAL));

        extraTextPaint = new Paint();
        extraTextPaint.setAntiAlias(true);
        extraTextPaint.setStrokeCap(Paint.Cap.SQUARE);
        extraTextPaint.setStyle(Paint.Style.FILL);
        extraTextPaint.setTextAlign(Paint.Align.LEFT);
        extraTextPaint.setTypeface(Typeface.create("Arial",Typeface.NORMAL));
    }


    @Override
    public void draw(Canvas canvas, TimeSnapshot snapshot, ClockPalette palette, Settings settings,
                     ClockLayout layout)
    {
        TwilightMode m = TwilightMode.OFFICIAL_0;

        // The rotation happens before the visibility check, so a hidden layer still rotates the
        // canvas and does not undo it.
        if (handAngle != 0)
            canvas.rotate(handAngle);

        if (!visible)
            return;
        SimpleDateFormat timeFormat;

         // Built from the snapshot's update time but shown in settings.timeZone, while the zone
         // line further down reads snapshot.timeZone instead.
         Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(snapshot.lastUpdate);
        cal.setTimeZone(settings.timeZone);


        // Picks one of four formats: showAMPM chooses 12- or 24-hour and the second-hand checkbox
        // adds seconds.
        if (settings.showAMPM)
        {
            if (settings.isCheckboxOn(R.id.cb_show_second_hand))
                timeFormat = timeFormat12Seconds;
            else
                timeFormat = timeFormat12;

        }
        else
        {
            if (settings.isCheckboxOn(R.id.cb_show_second_hand))

                timeFormat = timeFormat24Seconds;
            else
                timeFormat = timeFormat24;

        }

        timeFormat.setCalendar(cal);

        SimpleDateFormat dateFormat;

        // Dark mode leaves the weekday out of the date line.
        if (dark)
            dateFormat = new SimpleDateFormat("dd. MMM yyyy", Locale.getDefault());
        else
            dateFormat = new SimpleDateFormat("E dd. MMM yyyy", Locale.getDefault());
        dateFormat.setCalendar(cal);

        // Lines in top-to-bottom order; drawTextBox paints one per line height.
        Vector text = new Vector();

        String time = timeFormat.format(cal.getTime());


        if (settings.showLostTime)
        {
            TwilightTable t = settings.twilightZones.zoneFor(m);
            boolean alwaysUp = t.alwaysUp;
            boolean alwaysDown = t.alwaysDown;

            // A table flagged always up or always down adds no line here.
            if (!alwaysDown && !alwaysUp)
            {
                // Subtracts arcStart hours, for example arcStart 1.5 moves the calendar back 5400 seconds.
                cal.add(Calendar.SECOND, -(int)(t.arcStart * 3600));
                String lost;
                timeFormat24.setCalendar(cal);
                lost = timeFormat24.format(cal.getTime());
                // back to the current time, which the date line below shows
                cal.add(Calendar.SECOND, (int)(t.arcStart * 3600));

                String s = "\uD83C\uDF05";
                text.addElement(s + " " + lost);
                // The empty string leaves a blank line below this entry.
                text.addElement("");
            }

        }

        // The CPU-load line needs both the second-hand setting and showCpuLoad.
        if (settings.showSecondHand)
        {
            if (showCpuLoad)
                text.addElement(SundayView.getCPULoadText());
        }

        text.addElement(time);
        text.addElement(dateFormat.format(cal.getTime()));
        text.addElement(snapshot.location);

        {
            TimeZone tz = snapshot.timeZone;
            String tzStr = TimeZoneEntry.formatGmtOffset(tz, null)
                            + " " + tz.getID();
            text.addElement(tzStr);
        }

                // Candle time is arcEnd minus 0.3 hours, 18 minutes earlier; the line is left out
                // when the layer is flipped.
                if (settings.showCandleLightning && !flipped)
                {
                    TwilightTable t = settings.twilightZones.zoneFor(m);
                    float candleHour = t.arcEnd - 0.3f;
                    // 180 * candleHour / 12 is 15 degrees per hour, so candleHour = 18.5 adds 277.5 degrees.
                    handAngle = snapshot.rotationFor(settings, flipped) + 180 * candleHour / 12;

                    int h = (int)candleHour;
                    // Example: candleHour = 7.25 gives h = 7 and mi = 15, shown as "07:15".
                    int mi = (int)((candleHour - h) * 60);
                    String s;
                    String amPmSuffix = "";
                    // Example: h = 18 gives pm and 6, h = 0 gives am and 12, h = 12 gives pm and
                    // 12.
                    if (settings.showAMPM)
                    {
                        amPmSuffix = (h < 12) ? " am" : " pm";
                        h %= 12;
                        if (h == 0) h = 12;
                    }
                    // Hours below 10 get a leading zero in 12-hour mode too, so 6 pm shows as 06.
                    s = (h < 10) ? "0" : "";
                    s += h + ":";

                    if (mi == 0) s = TextHelpers.concatPair(s, "00");
                    else if (mi < 10)
                        s += "0" + mi;
                    else
                        s += mi;
                    s = settings.resources.getString(R.string.lb_candle) + " " + s + amPmSuffix;
                    text.addElement(s);
                }

        {
            // ltr is passed as the left argument, so left-to-right text puts the box on the
            // negative-x side and right-to-left text on the positive side.
            boolean ltr = settings.resources.getString(R.string.text_direction).equals("LTR");

            String[] array = new String[text.size()];
            text.copyInto(array);

            drawTextBox(canvas, settings, marginX, marginY, boxTop,
                    array, null,
                    textPaint,
                    settings.getCheckboxValue("col_background", palette.handColor),
                    settings.getCheckboxValue("col_text", palette.faceColor),
                    false,
                    ltr
            );
        }


        // The extra box uses its larger paint and bottom = true, so its top is placed at
        // -marginY/2 + boxTop instead of ending at marginY/2 + boxTop.
        if (extraText != null && extraText.length() > 0)
        {
            boolean ltr = settings.resources.getString(R.string.text_direction).equals("LTR");
            drawTextBox(canvas, settings, marginX, marginY, boxTop,
                new String[]{extraText}, null,
                extraTextPaint,
                settings.getCheckboxValue("col_background", palette.handColor),
                settings.getCheckboxValue("col_text", palette.faceColor),
                true,
                ltr);
        }
    }

    /**
     * Sizes a box from the widest string in each column plus one line of padding, fills it as a
     * rounded rectangle and writes tl and, if given, tr beside it row by row. tr must hold at
     * least tl.length strings. The paint is left with textColor and the chosen alignment.
     */
    public static void drawTextBox(Canvas canvas, Settings settings, int marginX, int marginY,
                                   int boxTop,
                                   String[] tl, String tr[], Paint paint,
                                   int bgColor, int textColor, boolean bottom, boolean left)
    {
        boolean ltr = settings.resources.getString(R.string.text_direction).equals("LTR");
        // In right-to-left layouts the two columns trade places
        if (!ltr && tr != null)
        {
            String[] t = tl;
            tl = tr;
            tr = t;
        }

        // Line height is the text size truncated to int; height adds one spare line, half above
        // and half below the text.
        int lineHeight = (int)paint.getTextSize();
        float height = lineHeight * (tl.length + 1);
        float w1 = 0;

        for (String s : tl)
            w1 = Math.max(w1, paint.measureText(s));

        float w2 = 0;
        if (tr != null)
            for (String s : tr)
                w2 = Math.max(w2, paint.measureText(s));

        paint.setTextAlign(ltr ? Paint.Align.LEFT : Paint.Align.RIGHT);

        // Right-anchored boxes end at marginX/2. Example: marginX 1080, w1 300, lineHeight 40
        // gives x = 540 - 300 - 40 = 200 and right = 540.
        float x = (left ? -marginX / 2 : marginX / 2 - w1 - lineHeight);
        float y = (bottom ? -marginY / 2 + boxTop : marginY / 2 + boxTop - height);
        float right = x + w1 + lineHeight;

        // A second column widens the box by its width plus half a line; a right-anchored box grows
        // leftward so its right edge stays put.
        if (w2 > 0)
        {
            right += w2 + lineHeight / 2;
            if (!left)
                x -= w2 + lineHeight / 2;
        }

        RectF r = new RectF(x, y, right, y + height);

        paint.setColor(bgColor);

        // With a transparent dial only the text is drawn; the corner radius is a quarter of the
        // text size.
        if (!settings.transparentDial)
            canvas.drawRoundRect(r, paint.getTextSize() / 4, paint.getTextSize() / 4, paint);
        paint.setColor(textColor);

        x += lineHeight / 2;

        // Right-aligned text is drawn from the first column's right edge.
        if (!ltr)
            x += w1;

        // First baseline is half a line of padding plus one line minus the descent; lineHeight 20
        // and descent 5 put it 25 below the box top.
        y += lineHeight / 2 + lineHeight - paint.descent();

        for (int i = 0; i < tl.length; i++, y += lineHeight)
        {
            canvas.drawText(tl[i], x, y, paint);
            if (tr != null)
            {
                if (ltr) canvas.drawText(tr[i], x + w1 + lineHeight / 2, y, paint);
                else
                    canvas.drawText(tr[i], x + w2 + lineHeight / 2, y, paint);
            }
        }
    }

    @Override
    public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
    {
        // A hidden layer keeps its previous paint sizes and margins.
        if (!visible)
            return;

        textPaint.setTextSize(layout.hourMarkSize);
        // The extra box text is one and a half times the hour-mark size.
        extraTextPaint.setTextSize(layout.hourMarkSize * 15 / 10);

        marginY = layout.canvasHeight;
        marginX = layout.canvasWidth;
    }
}

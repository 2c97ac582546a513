/*
 * Robolectric tests that draw the dial with native graphics into an 800 x 800 bitmap and check
 * pixel colours, drawn texts and layout sizes, plus the view's mode switching and touch scrubbing.
 * drawAt fixes a moment in the settings' zone, refreshes the snapshot and updates the twilight
 * zones before it builds a DialRenderer and draws. Every probe therefore reads the state of the
 * last draw, and pixel reads DialRenderer.sharedMetrics only after such a draw. JUnit builds a
 * fresh instance, with its own Settings, for each test, so flags set in one test never reach
 * another.
 */
package app.view.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.draw.CurvePathBuilder;
import app.draw.HourDial;
import app.draw.SunMarker;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;
import app.widget.ClockMode;
import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialTest {

    /**
     * The colour the dial paints for the day sky; the tests compare pixels with it exactly.
     */
    static final int SKY = Color.rgb(147, 205, 240);
    static final long HOUR = 3600 * 1000L;

    Application app = RuntimeEnvironment.getApplication();
    Settings settings = new Settings(app, "", null, true, true, null);
    TimeSnapshot snap;
    DialRenderer renderer;
    /**
     * Being 800 x 800 puts the dial's centre at (400, 400), which the probes use.
     */
    Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);

    /** Draws the dial for 21 June 2024, 09:00:00 in Zurich into the 800 x 800 bitmap. */
    void draw() {
        settings.timeZone = TimeZone.getTimeZone("Europe/Zurich");
        // Calendar months are 0-based, so 5 is June, unlike the 1-based month in SolarTest.
        drawAt(2024, 5, 21, 9, 0);
    }

    /** Draws the dial for a local time in the settings' time zone. */
    void drawAt(int year, int month, int day, int hour, int minute) {
        snap = new TimeSnapshot(settings);
        GregorianCalendar cal = new GregorianCalendar(settings.timeZone);
        // clear() drops the milliseconds and every other field, so lastUpdate is exactly the given
        // minute.
        cal.clear();
        cal.set(year, month, day, hour, minute, 0);
        snap.lastUpdate = cal.getTimeInMillis();
        snap.refresh(settings);
        // The zones are updated before the renderer is built, so the new renderer draws this day's
        // arcs.
        settings.twilightZones.updateZones(snap);
        renderer = new DialRenderer(app, settings);
        frame();
    }

    void frame() {
        renderer.draw(new Canvas(bitmap), snap, true, ClockPalette.create(settings), settings);
    }

    /** The pixel at a canvas angle (degrees clockwise from the right) and a share of the bottom margin. */
    int pixel(double degrees, double share) {
        // Uses the metrics of the last draw. 0 degrees points right and 90 points down, because
        // the bitmap's y grows downward; for example 270 with share 0.6 probes straight above the
        // centre.
        double r = DialRenderer.sharedMetrics.hourBandInner * share;
        double a = Math.toRadians(degrees);
        return bitmap.getPixel((int) Math.round(400 + r * Math.cos(a)), (int) Math.round(400 + r * Math.sin(a)));
    }

    /** Canvas angle of a clock hour on the twilight ring of the 12-hour dial, which turns with the time. */
    double hourAngle(double hours) {
        // Hour 0 sits at the top (270), each hour adds 15 degrees, and the dial's current rotation
        // is added; so hour 6 is at 360, on the right, before rotation.
        return 270 + 15 * hours + snap.rotation;
    }

    @Test
    public void defaultDialShowsDayArcFromSunriseToSunset() {
        draw();
        TwilightTable sun = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
        // A rough check that the default place in June has a long day, before the pixels are
        // probed.
        assertTrue(sun.arcStart > 4 && sun.arcStart < 7 && sun.arcEnd > 20 && sun.arcEnd < 23);
        // The probes sit 0.3 h (18 minutes) inside and outside each end of the arc, so a shifted
        // arc fails.
        assertEquals(SKY, pixel(hourAngle(sun.arcStart + 0.3), 0.6));
        assertEquals(SKY, pixel(hourAngle(sun.arcEnd - 0.3), 0.6));
        assertEquals(SKY, pixel(hourAngle((sun.arcStart + sun.arcEnd) / 2), 0.6));
        assertNotEquals(SKY, pixel(hourAngle(sun.arcStart - 0.3), 0.6));
        assertNotEquals(SKY, pixel(hourAngle(sun.arcEnd + 0.3), 0.6));
        // arcEnd + 12 − half the day's length is the day's midpoint plus 12 hours, the middle of
        // the night, which must be black.
        assertEquals(Color.BLACK, pixel(hourAngle(sun.arcEnd + 12 - (sun.arcEnd - sun.arcStart) / 2), 0.6));
    }

    @Test
    public void layoutNestsAndStaysPositiveFrom100To2000Pixels() {
        ClockLayout l = new ClockLayout();
        for (int size = 100; size <= 2000; size += 50) {
            l.canvasWidth = size;
            // The height is twice the width, so dialSize is the only size in play for the 39 sizes
            // from 100 to 2000.
            l.canvasHeight = size * 2;
            l.dialSize = size;
            l.computeLayout(settings);
            // glow ring outside the ticks, ticks outside the hour band, hour numbers inside it
            assertTrue(l.outerRadius > l.innerRadius && l.innerRadius > l.radius && l.radius > l.ringOuter);
            assertTrue(l.ringOuter > l.hourBandOuter && l.hourBandOuter > l.hourBandInner);
            assertTrue(l.hourBandInner - l.ringWidth > 0 && l.ringMiddle > l.ringOuter && l.ringMiddle < l.outerRadius);
            assertTrue(l.tickLength > 0 && l.sunRadius > 0 && l.hourMarkSize > 0 && l.smallScale() > 0);
        }
    }

    @Test
    public void seasonalHoursAndLostTimeStartHourNumbersAtSunrise() {
        settings.showZmanim = true;
        draw();
        TwilightTable sun = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL);
        // Copied, because the second draw below may refill the same positions array.
        float[] seasonal = ((HourDial) renderer.elements[4]).positions.clone();
        // twelve day hours from sunrise to sunset, then twelve night hours
        assertEquals(sun.arcStart * 15, seasonal[2], 0.01);
        assertEquals(sun.arcEnd * 15, seasonal[12 * 3 + 2], 0.01);

        settings.showZmanim = false;
        settings.showLostTime = true;
        draw();
        float[] lost = ((HourDial) renderer.elements[4]).positions;
        // equal hours counted from sunrise
        assertEquals(sun.arcStart * 15, lost[2], 0.01);
        // Equal hours from sunrise place hour 12 exactly 180 degrees after hour 0.
        assertEquals(sun.arcStart * 15 + 180, lost[12 * 3 + 2], 0.01);
    }

    @Test
    public void lostTimeOfYesterdayLeavesTodaysDateLine() {
        settings.showLostTime = true;
        settings.drawText = true;
        settings.timeZone = TimeZone.getTimeZone("Europe/Zurich");
        // 03:00 less the hours before sunrise falls on the evening before
        drawAt(2024, 5, 21, 3, 0);
        final List<String> texts = new ArrayList<String>();
        renderer.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        }, snap, true, ClockPalette.create(settings), settings);
        // The marker text followed by " 21:" shows that the lost-time text refers to the evening
        // before.
        assertTrue(texts.toString(), texts.toString().contains("\uD83C\uDF05 21:"));
        SimpleDateFormat date = new SimpleDateFormat("E dd. MMM yyyy", Locale.getDefault());
        date.setTimeZone(settings.timeZone);
        // The date line must still show the drawn day, 21 June, in the dial's zone.
        assertTrue(texts.toString(), texts.contains(date.format(snap.lastUpdate)));
    }

    @Test
    public void twentyFourHourDialTurnsNoonOrNightToTop() {
        settings.show24HourDial = true;
        settings.showNoonOnTop = true;
        draw();
        // 280 degrees is just right of the top and 100 degrees just left of the bottom, so one
        // probe hits noon and the other midnight.
        assertEquals(SKY, pixel(280, 0.6));
        assertEquals(Color.BLACK, pixel(100, 0.6));

        settings.showNoonOnTop = false;
        settings.showNightOnTop = true;
        draw();
        assertEquals(Color.BLACK, pixel(280, 0.6));
        assertEquals(SKY, pixel(100, 0.6));
    }

    @Test
    public void mapBackgroundPutsSunAtTheDaysDeclination() {
        settings.showBackgroundImage = true;
        draw();
        // the sun's gradient follows the map's day from the second frame on
        frame();
        ClockLayout l = DialRenderer.sharedMetrics;
        int mapSize = (int) (l.innerRadius * 2) + 4;
        // 21 June 2024 is day 173. (173 − 80) / 365 × 2π is about 1.60 rad, so the declination is
        // about 23.49 degrees.
        double declination = 23.5 * Math.sin((snap.dayOfYear - 80) / 365.0 * 2 * Math.PI);
        // The map is taken as an equidistant projection from the pole, so a point at 90 −
        // declination degrees from it lies that share of half of mapSize from the centre.
        int step = (int) ((90 - (float) declination) * mapSize / 2 / 90);
        assertEquals(step, CurvePathBuilder.sunMapRadius);
        // 9 o'clock: the sun's centre lies left of the dial centre
        int sun = bitmap.getPixel(400 - step, 400);
        assertTrue(Integer.toHexString(sun), Color.red(sun) > 245 && Color.green(sun) > 230 && Color.blue(sun) < 30);
    }

    /** Asserts that two angles in degrees lie within a tolerance of each other, whole turns aside. */
    static void assertAngle(String message, double expected, double actual, double tolerance) {
        // IEEEremainder brings the difference into −180 to 180, so 359 and 1 differ by −2 and
        // pass.
        assertEquals(message, 0, Math.IEEEremainder(actual - expected, 360), tolerance);
    }

    @Test
    public void mapTurnsItsLitSideToTheSunAndThePlaceToItsTrueNoon() {
        settings.saveLocation(app, 40.4168f, -3.7038f, 16, "Madrid", TimeZone.getTimeZone("Europe/Madrid"));
        // Madrid's true noon on 10 June 2026, in summer time
        double trueNoon = 14 + 14 / 60.0;
        for (int map : new int[] {R.drawable.azimuthal_equidistant_projection_northern_hemi,
                R.drawable.azimuthal_equidistant_projection_southern_hemi}) {
            boolean southern = map == R.drawable.azimuthal_equidistant_projection_southern_hemi;
            settings.showBackgroundImage = !southern;
            settings.showBackgroundImage2 = southern;
            Bitmap art = BitmapFactory.decodeResource(app.getResources(), map);
            // The centre of the map image gives the colour of an undimmed map pixel, which marks
            // the lit side in the drawing.
            int unshaded = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
            for (boolean dial24 : new boolean[] {false, true}) {
                settings.show24HourDial = dial24;
                // Hours 9 and 15, with two maps and two dial types, give eight draws.
                for (int hour = 9; hour <= 15; hour += 6) {
                    drawAt(2026, 5, 10, hour, 30);
                    String message = (southern ? "southern" : "northern") + (dial24 ? " 24" : " 12") + "-hour dial, " + hour + ":30";
                    // angles as the dial's layers turn: degrees clockwise from the top
                    double sun = SunMarker.computeAngle(snap, settings, false);
                    double r = DialRenderer.sharedMetrics.innerRadius * 0.4;
                    double x = 0, y = 0;
                    // Adds up the unit vectors of the sampled pixels on a circle at 0.4 of the
                    // inner radius whose colour is undimmed; atan2(x, y) of the sum is the mean
                    // direction of the lit side, in degrees clockwise from the top.
                    for (int degrees = 0; degrees < 360; degrees++) {
                        double a = Math.toRadians(degrees);
                        if (bitmap.getPixel((int) Math.round(400 + r * Math.sin(a)), (int) Math.round(400 - r * Math.cos(a))) == unshaded) {
                            x += Math.sin(a);
                            y += Math.cos(a);
                        }
                    }
                    assertAngle(message, sun, Math.toDegrees(Math.atan2(x, y)), 5);
                    if (!southern) {
                        // the place lies on its latitude's circle, toward its true noon on the ring
                        double noon = Math.toRadians(sun + 15 * (trueNoon - hour - 0.5));
                        // (90 − latitude) / 90 of the map's radius, as for the sun's circle above.
                        double distance = (90 - 40.4168) / 90 * ((int) (DialRenderer.sharedMetrics.innerRadius * 2) + 4) / 2;
                        int place = bitmap.getPixel((int) Math.round(400 + distance * Math.sin(noon)), (int) Math.round(400 - distance * Math.cos(noon)));
                        assertEquals(message, ClockPalette.create(settings).markerColors[1], place);
                    }
                }
            }
        }
    }

    /** A SundayView whose surface is a bitmap, as Robolectric's SurfaceView has none. */
    static class SurfacedView extends SundayView {
        /**
         * Null while the SundayView constructor runs, because field initialisers run after
         * super(); getHolder falls back to the real holder until then.
         */
        SurfaceHolder surface;

        SurfacedView(Application app) {
            super(app, null);
            final Bitmap b = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
            surface = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Canvas lockHardwareCanvas() {
                    return new Canvas(b);
                }
            };
            // The view gets its 800 x 800 size before surfaceCreated, so drawing starts with real
            // dimensions.
            layout(0, 0, 800, 800);
            surfaceCreated(surface);
        }

        @Override
        public SurfaceHolder getHolder() {
            return surface != null ? surface : super.getHolder();
        }

        /** Checks that the action shows the current time plus offset. */
        void shows(long offset, Runnable action) {
            long before = System.currentTimeMillis();
            action.run();
            long shown = clockState.lastUpdate - offset;
            assertTrue(shown >= before && shown <= System.currentTimeMillis());
        }
    }

    @Test
    public void toggleModeCyclesClockDayDemoAndYearDemo() {
        final SurfacedView view = new SurfacedView(app);
        // each frame of the day demo adds a minute, each of the year demo a day
        view.shows(60 * 1000, view::toggleMode);
        assertEquals(ClockMode.DEMO_DAY_MOVEMENT, view.mode);
        view.shows(2 * 60 * 1000, view.tickTask);

        // The year demo starts from the two minutes already added, plus one day; its tick adds
        // another day, giving 48 h.
        view.shows(2 * 60 * 1000 + 24 * HOUR, view::toggleMode);
        assertEquals(ClockMode.DMO_YEAR_MOVEMENT, view.mode);
        view.shows(2 * 60 * 1000 + 48 * HOUR, view.tickTask);

        // Switching back to the clock shows the current time with no offset.
        view.shows(0, view::toggleMode);
        assertEquals(ClockMode.CLOCK, view.mode);
    }

    void touch(SundayView view, int action, float x, float y) {
        // downTime and eventTime are 0 and metaState is 0; only the action and the position matter
        // here.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchDragScrubsHoursBelowAndDaysAboveUntilRelease() {
        final SurfacedView view = new SurfacedView(app);

        // a quarter of the width in the lower half is 12 hours
        touch(view, MotionEvent.ACTION_DOWN, 300, 600);
        assertEquals(ClockMode.ANIM_BY_TOUCH, view.mode);
        // Moving from x 300 to x 500 is 200 pixels, a quarter of the 800-pixel width, which is 12
        // hours in the lower half.
        touch(view, MotionEvent.ACTION_MOVE, 500, 600);
        view.tickTask.run();
        assertEquals(view.touchStartTime + 12 * HOUR, view.clockState.lastUpdate);
        // Letting go returns to the clock showing the current time.
        view.shows(0, () -> touch(view, MotionEvent.ACTION_UP, 500, 600));
        assertEquals(ClockMode.CLOCK, view.mode);

        // in the upper half it is 182 days
        touch(view, MotionEvent.ACTION_DOWN, 300, 200);
        touch(view, MotionEvent.ACTION_MOVE, 500, 200);
        view.tickTask.run();
        // In the upper half the same quarter of the width is 182 days.
        assertEquals(view.touchStartTime + 182 * 24 * HOUR, view.clockState.lastUpdate);
        view.shows(0, () -> touch(view, MotionEvent.ACTION_UP, 500, 200));
    }
}

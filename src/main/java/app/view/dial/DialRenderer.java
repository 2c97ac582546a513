/*
 * Builds the whole clock face from an ordered list of dial layers and paints them each frame. draw
 * first updates colours and visibility flags, picks the layer list through getElements, fills the
 * shared ClockLayout from the canvas size and lays out every layer. It then moves the origin to
 * the dial centre, sets the rotations for the current mode and draws the layers in list order.
 * setHeading stores the compass heading that the next draw uses in simple mode. The layout object
 * is static, so all renderers share it and each constructor call replaces it.
 */
package app.view.dial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;

import app.draw.ArcLayer;
import app.draw.DateTextLayer;
import app.draw.DialLayer;
import app.draw.GlowRingLayer;
import app.draw.HourDial;
import app.draw.LabelLayer;
import app.draw.NoOpLayer;
import app.draw.SunMarker;
import app.draw.SunTimesDial;
import app.draw.SweepHandLayer;
import app.draw.TickMarkLayer;
import app.draw.TwilightDial;
import app.draw.TwilightLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;
import app.ui.dial.DualToneHand;
import app.ui.dial.HandElement;
import app.ui.dial.MinuteNeedle;
import app.ui.dial.NeedleBase;
import app.ui.dial.NorthNeedle;
import app.ui.dial.QiblaNeedle;
import app.ui.dial.RadialNeedle;
import app.ui.dial.RingedHandBase;
import app.ui.dial.SatelliteNeedle;
import app.ui.dial.SolidNeedle;
import app.ui.dial.SunElement;

public class DialRenderer {

    public boolean simpleMode;
    public boolean dauphine = false; //true if the watch dial shows dauphine
    /**
     * Cached layer list in drawing order, which getElements rebuilds only when it is null.
     */
    public DialLayer[] elements;

    public TwilightLayer twilightLayer = new TwilightLayer();
    public ArcLayer arcLayer = new ArcLayer();
    public DateTextLayer dateTextLayer = new DateTextLayer();
    public GlowRingLayer glowRingLayer = new GlowRingLayer();
    public LabelLayer labelElement = new LabelLayer();
    public SweepHandLayer zoneElement = new SweepHandLayer();
    public NorthNeedle northNeedle = new NorthNeedle();
    public SunTimesDial sunTimesLabels;
    public SunTimesDial sunTimesSections;
    public SunElement sunElement = new SunElement();
    /**
     * Created only when the constructor receives a context.
     */
    public QiblaNeedle qiblaNeedle;

    public float heading; //the compass heading

    public NoOpLayer bezelElement = new NoOpLayer();
    public HandElement plainSecondHand = new HandElement();
    public HandElement dauphineSecondHand = new HandElement();

    public SunMarker sunMarker = new SunMarker();

    public TwilightDial twilightDial = new TwilightDial();

    /**
     * Static and shared, and recomputed at the start of every draw.
     */
    public static ClockLayout sharedMetrics;

    public DialRenderer(Context parentContext, Settings settings) {
        qiblaNeedle = parentContext != null ? new QiblaNeedle(parentContext) : qiblaNeedle;
        sunTimesLabels = new SunTimesDial(true, settings);
        sunTimesSections = new SunTimesDial(false, settings);
        sharedMetrics = new ClockLayout();

        twilightDial.context = parentContext;

        //load the label font from the assets
        if (parentContext != null) {
            try {
                // Any failure is printed, and labelElement keeps its typeface.
                labelElement.typeface = Typeface.createFromAsset(parentContext.getAssets(), "fonts/Rogge_N.ttf");

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (simpleMode) {
            hourHand = new DualToneHand();
        }

    }

    /**
     * Field initialisers run before the constructor body while dauphine is still false, so these
     * start as the non-dauphine variants; getElements swaps them when showDauphine changes.
     */
    public DialLayer secondHand = plainSecondHand;
    public DialLayer minuteHand =
            dauphine ? new NeedleBase() : new RingedHandBase();
    public DialLayer hourHand =
            dauphine ? new MinuteNeedle() : new RadialNeedle();
    public DialLayer candleLightingHand =
            dauphine ? new SatelliteNeedle() : new SolidNeedle();

    public void draw(Canvas canvas, TimeSnapshot time, boolean frontView, ClockPalette theme, Settings settings) {
        twilightDial.updateColor(time, theme, settings);

        dateTextLayer.visible = settings.drawText;
        // Sun-time labels show when text drawing or prayer times are on, and the sections follow
        // the labels.
        sunTimesLabels.visible = dateTextLayer.visible | settings.showPrayTimes;
        sunTimesSections.visible = sunTimesLabels.visible;

        // Both variants get the flag, so it holds whichever one getElements selects.
        plainSecondHand.showSecondHand = settings.showSecondHand;
        dauphineSecondHand.showSecondHand = settings.showSecondHand;

        // Fetched before layout, so hands created by a dauphine switch are laid out in this same
        // frame.
        DialLayer[] dialElements = getElements(settings, simpleMode);


        ClockLayout metrics = sharedMetrics;
        metrics.canvasWidth = canvas.getWidth();
        metrics.canvasHeight = canvas.getHeight();
        // The dial fits the shorter side of the canvas.
        metrics.dialSize = Math.min(canvas.getWidth(), canvas.getHeight());

        metrics.computeLayout(settings);

        for (int i = 0; i < dialElements.length; i++) {
            dialElements[i].layout(metrics, theme, settings);
        }

        int xOffset = canvas.getWidth() / 2;
        int yOffset = canvas.getHeight() / 2;

        // a canvas no taller than wide leaves no gap below the dial, as with a fresh renderer
        dateTextLayer.boxTop = sunTimesLabels.boxTop = 0;
        // Only a canvas taller than wide moves the centre up to leave room for text below the
        // dial.
        if (yOffset > xOffset) {
            //room for seven text lines below the dial
            int textHeight = metrics.hourMarkSize * 7;
            int width = canvas.getWidth();
            int spare = canvas.getHeight() - width - textHeight;

            if (spare > 0) {
                // Height minus width minus spare is textHeight, so this is always half of it, e.g.
                // hourMarkSize 40 gives 140 and lifts a 1600 px tall centre from 800 to 660.
                int diffPixel = (canvas.getHeight() - width - spare) / 2;
                if (diffPixel < 0) diffPixel = 0;

                // With a background image and the analemma shown, the lift is cut to two thirds,
                // e.g. 140 becomes 93.
                if (settings.hasBackgroundImage() && settings.showAnalemma) {
                    diffPixel = diffPixel * 2 / 3;
                }

                yOffset -= diffPixel;
                dateTextLayer.boxTop = diffPixel;
                sunTimesLabels.boxTop = diffPixel;
            } else {
                // With too little room the dial is pushed to the top. For example, a 1000 × 1200
                // canvas with hourMarkSize 40 has spare -80, so the centre moves from 600 to 500
                // and the text box starts at 100.
                int diffPixel = dateTextLayer.boxTop = yOffset - xOffset;
                sunTimesLabels.boxTop = diffPixel;
                yOffset = xOffset;
            }
        }

        canvas.save();
        canvas.translate(xOffset, yOffset);

        TwilightTable zone = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
        // Takes the midpoint of the official twilight arc at 15 degrees per unit, as hours of a
        // 24-hour circle, then adds the time rotation and half a turn. An arc from 6 to 18 with
        // zero rotation gives 180 + 180 = 360, which reduces to 0.
        float middayAngle = (zone.arcStart + zone.arcEnd) / 2 * 15.0f + time.rotationFor(settings, true) + 180;
        middayAngle %= 360;

        // Negates the heading and adds a full turn when the heading is positive: 90 gives 270, 0
        // gives 0 and -30 gives 30. Subtracting the midday angle then ties the compass view to
        // where noon falls.
        float compassRotation = (-heading < 0 ? 360.0f : 0) - heading;
        compassRotation -= middayAngle;

        if (simpleMode) {

            // Simple mode turns the arc, sun and sun-time layers with the compass, while the north
            // needle and date text get the opposite turn.
            arcLayer.rotation = compassRotation;
            northNeedle.baseRotation = -compassRotation;
            sunElement.rotation = compassRotation;
            dateTextLayer.handAngle = northNeedle.baseRotation;
            sunTimesLabels.setAngleOffset(compassRotation);
            sunTimesSections.setAngleOffset(compassRotation);

        } else if (settings.show24HourDial && (settings.showNoonOnTop || settings.showNightOnTop)) {
            //noon orients the noon on top
            //night orients the night on top
            float textRotation = 0;
            if (settings.showNoonOnTop) {

                zone = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
                // Same midpoint as above but with rotationFor(settings, false). Taking 180 minus
                // it brings noon to the top, and with showBackgroundImage2 the sign flips.
                textRotation = (zone.arcStart + zone.arcEnd) / 2 * 15.0f + time.rotationFor(settings, false) + 180;
                textRotation %= 360;
                textRotation = 180 - textRotation;
                if (settings.showBackgroundImage2) {
                    textRotation *= -1;
                }
            }

            // Night on top adds half a turn, which also stacks on the noon rotation when both
            // flags are set.
            if (settings.showNightOnTop) textRotation += 180;
            twilightDial.rotation = textRotation;

            dateTextLayer.handAngle = -textRotation;
            sunTimesSections.setAngleOffset(textRotation);

        } else {
            // Resets values that a previous mode may have left.
            twilightDial.rotation = 0;
            dateTextLayer.handAngle = 0;
            sunTimesSections.setAngleOffset(0);
        }

        boolean withSunTop = settings.lockSunTop &&
                settings.hasBackgroundImage() &&
                !simpleMode;


        float lockAngle = 0;
        if (withSunTop) {
            // The negated sun angle turns the whole dial so that the sun marker stays at the top.
            lockAngle = -SunMarker
                    .computeAngle(time, settings, simpleMode);
            canvas.rotate(lockAngle);
        }

        for (DialLayer element : dialElements) {
            //these layers keep their orientation while the rest follows the sun
            boolean rotateCanvas = withSunTop &&
                    (element == dateTextLayer |
                            element == sunTimesLabels |
                            element == twilightLayer |
                            element == minuteHand);

            // Each kept layer is turned back by the lock angle before it draws and turned forward
            // again afterwards, so the next layer sees the locked rotation.
            if (rotateCanvas) canvas.rotate(-lockAngle);
            element.draw(canvas, time, theme, settings, metrics);
            if (rotateCanvas) canvas.rotate(lockAngle);
        }

        // Undoes the translation and the sun lock, as well as any turn a layer left on the canvas.
        canvas.restore();
    }


    public DialLayer[] getElements(Settings settings, boolean simpleSwitch) {

        // A dauphine change drops the cached list and creates fresh hour, minute and
        // candle-lighting hands. The second hand switches between the two kept instances instead.
        if (settings.showDauphine != dauphine) {
            dauphine = settings.showDauphine;
            elements = null;

            secondHand = dauphine ? dauphineSecondHand : plainSecondHand;
            minuteHand = dauphine ? new NeedleBase() : new RingedHandBase();
            hourHand = dauphine ? new MinuteNeedle() : new RadialNeedle();
            candleLightingHand = dauphine ? new SatelliteNeedle() : new SolidNeedle();
        }

        // simpleSwitch only counts when the list is built. While a list is cached, a change of
        // simpleSwitch alone still returns the old list.
        if (elements == null) {
            if (simpleSwitch) {
                // Array order is paint order, so later layers draw over earlier ones.
                elements = new DialLayer[]{
                        twilightLayer,
                        glowRingLayer,
                        arcLayer,
                        twilightDial,
                        zoneElement,
                        new HourDial(),
                        northNeedle,
                        qiblaNeedle,
                        sunElement,
                        dateTextLayer,
                        sunTimesSections,
                        sunTimesLabels
                };
            } else {
                elements = new DialLayer[]{
                        twilightLayer,
                        twilightDial,
                        bezelElement,
                        zoneElement,
                        new HourDial(),
                        labelElement,
                        new TickMarkLayer(),
                        hourHand,
                        minuteHand,
                        secondHand,
                        glowRingLayer,
                        sunMarker,
                        candleLightingHand,
                        dateTextLayer,
                        sunTimesSections,
                        sunTimesLabels
                };
            }
        }

        return elements;
    }

    //the compass heading
    public void setHeading(float heading, Settings settings) {
        this.heading = heading;
        // Both needles follow the heading with the same 90-degree offset, and draw uses the stored
        // heading for the compass rotation on the next frame.
        northNeedle.rotation = heading + 90;
        qiblaNeedle.rotation = heading + 90;

    }


}

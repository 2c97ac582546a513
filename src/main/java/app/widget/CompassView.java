/*
 * Draws a compass rose that eases toward targetAzimuth, with a pointer fixed at the top and, when
 * a reference city is set, an arrow toward it. onSizeChanged must run before the first onDraw,
 * because it lays the dial out through ClockLayout, sizes the glow ring and builds every marker
 * path around the origin. onDraw turns currentRotation a tenth of the way to the target each frame
 * and keeps invalidating until within 2 degrees. refreshBearing computes the magnetic bearing from
 * the settings' coordinates to the named city and switches the arrow and pointer colours through
 * hasLocation.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.view.View;

import app.draw.GlowRingLayer;
import app.model.City;
import app.model.CityDatabase;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;

public class CompassView extends View {

    /**
     * Labels run clockwise from north, matching the 90 degree steps in onDraw. The diagonal labels
     * start at NE because their loop begins 45 degrees past north.
     */
    public String[] cardinalLabels = new String[]{"N", "E", "S", "W"};
    public String[] diagonalLabels = new String[]{"NE", "SE", "SW", "NW"};

    public GlowRingLayer sunArcRenderer;
    public Settings settings;
    public CityDatabase locationDb;
    public ClockPalette palette;

    public Paint textPaint;
    public Paint strokePaint;
    public Paint cardinalFillPaint;
    public Paint cardinalLightPaint;
    public Paint diagonalFillPaint;
    public Paint diagonalLightPaint;
    public Paint bearingPaint;
    public Paint bearingLightPaint;

    public Path cardinalPathLeft;
    public Path cardinalPathRight;
    public Path diagonalPathLeft;
    public Path diagonalPathRight;
    public Path bearingPathLeft;
    public Path bearingPathRight;
    public Path northPointerLeft;
    public Path northPointerRight;

    public int cardinalTextSize;
    public int intercardinalTextSize;
    public int radius;
    public int markerHalfWidth;
    public int markerHalfWidthSmall;

    /**
     * Degrees the rose is turned by, kept within 0..360 by onDraw.
     */
    public float currentRotation;
    public float targetAzimuth;
    /**
     * Magnetic bearing in degrees from north, from Location.bearingTo less the declination. It is
     * valid only while hasLocation is true.
     */
    public float bearing;
    public boolean hasLocation;

    /**
     * Settings are read once, at construction. Only colours are set on the paints here; stroke
     * width and text sizes come from the layout in onSizeChanged.
     */
    public CompassView(Context context) {
        super(context);

        sunArcRenderer = new GlowRingLayer();
        settings = Settings.getDefault(context);
        locationDb = CityDatabase.getInstance(context);
        palette = ClockPalette.create(settings);

        //text
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeCap(Paint.Cap.SQUARE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));

        //stroke
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        //cardinal dark
        cardinalFillPaint = new Paint();
        cardinalFillPaint.setAntiAlias(true);
        cardinalFillPaint.setColor(Color.rgb(13, 11, 169));
        cardinalFillPaint.setStyle(Paint.Style.FILL);

        //cardinal white
        cardinalLightPaint = new Paint();
        cardinalLightPaint.setAntiAlias(true);
        cardinalLightPaint.setColor(Color.rgb(212, 239, 247));
        cardinalLightPaint.setStyle(Paint.Style.FILL);

        //diagonal dark
        diagonalFillPaint = new Paint();
        diagonalFillPaint.setAntiAlias(true);
        diagonalFillPaint.setColor(Color.rgb(66, 145, 228));
        diagonalFillPaint.setStyle(Paint.Style.FILL);

        //diagonal white
        diagonalLightPaint = new Paint();
        diagonalLightPaint.setAntiAlias(true);
        diagonalLightPaint.setColor(Color.rgb(197, 242, 251));
        diagonalLightPaint.setStyle(Paint.Style.FILL);

        //bearing arrow yellow dark
        bearingPaint = new Paint();
        bearingPaint.setAntiAlias(true);
        bearingPaint.setColor(Color.rgb(232, 176, 1));
        bearingPaint.setStyle(Paint.Style.FILL);

        //bearing arrow yellow white
        bearingLightPaint = new Paint();
        bearingLightPaint.setAntiAlias(true);
        bearingLightPaint.setColor(Color.rgb(235, 236, 179));
        bearingLightPaint.setStyle(Paint.Style.FILL);

        refreshBearing();
    }

    /**
     * The arrow shows only if the setting is on, the city name is non-empty and the database finds
     * that city; otherwise hasLocation is false. For example, a true bearing of 90 with a
     * declination of 2 east gives 88. If an exception is thrown, it is printed and invalidate is
     * skipped.
     */
    public void refreshBearing() {
        try {
            hasLocation = settings.showCompassRefLocation;

            String location = settings.compassRefCityName;
            if (location.length() == 0) hasLocation = false;

            if (hasLocation) {
                City city = locationDb.findCity(location);
                if (city != null) {
                    Location otherLocation = new Location("");
                    otherLocation.setLatitude(city.latitude);
                    otherLocation.setLongitude(city.longitude);

                    Location local = new Location("");
                    local.setLatitude(settings.latitude);
                    local.setLongitude(settings.longitude);
                    bearing = local.bearingTo(otherLocation);

                    // Turned to a magnetic bearing by the declination at this location, at altitude 0
                    // and the current time.
                    GeomagneticField field = new GeomagneticField(
                            settings.latitude, settings.longitude, 0, System.currentTimeMillis());
                    bearing = bearing - field.getDeclination();
                } else
                    hasLocation = false;
            }

            invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drawing order: the fixed pointer and ring first, then the rose turned by minus
     * currentRotation, then diagonals, cardinals and the arrow, which ends on top. Each shape is
     * filled and then outlined with strokePaint, with the left half dark and the right half light.
     */
    @Override
    public void onDraw(Canvas canvas) {

        //animate movement
        float diff1 = targetAzimuth - currentRotation;
        // Takes the shortest of the direct, -360 and +360 routes. With target 10 and current 350,
        // diff1 is -340 and diff2 is 20, so the rose turns +20; with target 350 and current 10 it
        // turns -20.
        if (diff1 > 180) diff1 -= 360;
        float diff2 = targetAzimuth + 360 - currentRotation;
        float minDiff = Math.abs(diff1) < Math.abs(diff2) ? diff1 : diff2;
        // Covers a tenth of the gap each frame (2° in that case), so the motion eases out, and
        // keeps the rotation within 0..360 as the azimuth is.
        currentRotation = (currentRotation + minDiff / 10 + 360) % 360;

        // Get the size of the dial to scale the view
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.save();
        // Moves the origin to the view centre, where all paths from onSizeChanged are built. The
        // integer division drops half a pixel on odd sizes.
        canvas.translate(w / 2, h / 2);

        // Drawn before any rotation, so it stays at the top. It is yellow when a reference city is
        // shown and blue otherwise.
        canvas.drawPath(northPointerLeft, hasLocation ? bearingPaint : cardinalFillPaint);
        canvas.drawPath(northPointerLeft, strokePaint);

        canvas.drawPath(northPointerRight, hasLocation ? bearingLightPaint : cardinalLightPaint);
        canvas.drawPath(northPointerRight, strokePaint);

        // ring is only drawn once it is large enough
        if (!(sunArcRenderer.radius < 10))
            canvas.drawCircle(0, 0, sunArcRenderer.radius, sunArcRenderer.paint);

        //rotate ring
        canvas.rotate(-currentRotation);

        textPaint.setTextSize(intercardinalTextSize);
        canvas.rotate(45);

        for (int i = 0; i < 4; i++) {
            canvas.drawPath(diagonalPathLeft, diagonalFillPaint);
            canvas.drawPath(diagonalPathLeft, strokePaint);

            canvas.drawPath(diagonalPathRight, diagonalLightPaint);
            canvas.drawPath(diagonalPathRight, strokePaint);

            // Text sits half a cardinal text size beyond the marker tips. Centre alignment places
            // it over each point; both loops use this same offset.
            canvas.drawText(diagonalLabels[i], 0, -radius - cardinalTextSize / 2, textPaint);

            canvas.rotate(90);
        }

        textPaint.setTextSize(cardinalTextSize);
        // The diagonal loop leaves the canvas at 45 plus 4 times 90 degrees, so minus 45 brings it
        // back to rose north for N, E, S and W.
        canvas.rotate(-45);

        for (int i = 0; i < 4; i++) {
            canvas.drawPath(cardinalPathLeft, cardinalFillPaint);
            canvas.drawPath(cardinalPathLeft, strokePaint);

            canvas.drawPath(cardinalPathRight, cardinalLightPaint);
            canvas.drawPath(cardinalPathRight, strokePaint);

            canvas.drawText(cardinalLabels[i], 0, -radius - cardinalTextSize / 2, textPaint);

            canvas.rotate(90);
        }

        if (hasLocation) {
            // After four more quarter turns the canvas points at rose north again, so the arrow is
            // turned by the bearing measured from there.
            canvas.rotate(bearing);

            canvas.drawPath(bearingPathLeft, bearingPaint);
            canvas.drawPath(bearingPathLeft, strokePaint);

            canvas.drawPath(bearingPathRight, bearingLightPaint);
            canvas.drawPath(bearingPathRight, strokePaint);
        }

        canvas.restore();

        // No further frames are requested once the gap is 2 degrees or less, until something else
        // calls invalidate.
        if (targetAzimuth != currentRotation && (Math.abs(targetAzimuth - currentRotation) > 2))
            invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int minSize = Math.min(w, h);
        ClockLayout layout = new ClockLayout();
        layout.canvasWidth = w;
        layout.canvasHeight = h;
        layout.dialSize = minSize;
        layout.computeLayout(settings);
        sunArcRenderer.layout(layout, palette, settings);

        // The stroke is one hundredth of innerRadius; 300 gives 3 px.
        strokePaint.setStrokeWidth(layout.innerRadius * 2.0f / 200.0f);

        int sunOffset = layout.tickLength;

        cardinalTextSize = sunOffset * 8 / 10;
        intercardinalTextSize = sunOffset * 6 / 10;
        radius = (int) (layout.innerRadius - sunOffset);
        markerHalfWidth = radius / 4;
        markerHalfWidthSmall = radius / 6;

        // Each marker is two triangles from the centre to a tip at the radius, with shoulders at
        // plus or minus the half width. A path without moveTo starts at the origin, so only the
        // first path states it.
        cardinalPathLeft = new Path();
        cardinalPathLeft.moveTo(0, 0);
        cardinalPathLeft.lineTo(0, -radius);
        cardinalPathLeft.lineTo(-markerHalfWidth, -markerHalfWidth);
        cardinalPathLeft.close();

        cardinalPathRight = new Path();
        cardinalPathRight.lineTo(0, -radius);
        cardinalPathRight.lineTo(markerHalfWidth, -markerHalfWidth);
        cardinalPathRight.close();

        diagonalPathLeft = new Path();
        diagonalPathLeft.lineTo(0, -radius);
        diagonalPathLeft.lineTo(-markerHalfWidthSmall, -markerHalfWidthSmall);
        diagonalPathLeft.close();

        diagonalPathRight = new Path();
        diagonalPathRight.lineTo(0, -radius);
        diagonalPathRight.lineTo(markerHalfWidthSmall, -markerHalfWidthSmall);
        diagonalPathRight.close();

        // The arrow halves use half the cardinal width, for example 31 px in the case above, and
        // are closed explicitly back at the centre.
        bearingPathLeft = new Path();
        bearingPathLeft.lineTo(0, -radius);
        bearingPathLeft.lineTo(-markerHalfWidth / 2, -markerHalfWidth / 2);
        bearingPathLeft.lineTo(0, 0);
        bearingPathLeft.close();

        bearingPathRight = new Path();
        bearingPathRight.lineTo(0, -radius);
        bearingPathRight.lineTo(markerHalfWidth / 2, -markerHalfWidth / 2);
        bearingPathRight.lineTo(0, 0);
        bearingPathRight.close();

        // The pointer is a wedge beyond the rim, with its tip on the ring and its base
        // pointerHeight further out. In the case above it is 20 px wide per side and 82 px high.
        int pointerHalfWidth = markerHalfWidth / 3;
        int pointerHeight = markerHalfWidth * 4 / 3;

        northPointerLeft = new Path();
        northPointerLeft.moveTo(0, -radius);
        northPointerLeft.lineTo(-pointerHalfWidth, -radius - pointerHeight);
        northPointerLeft.lineTo(0, -radius - pointerHeight);
        northPointerLeft.lineTo(0, -radius);
        northPointerLeft.close();

        northPointerRight = new Path();
        northPointerRight.moveTo(0, -radius);
        northPointerRight.lineTo(pointerHalfWidth, -radius - pointerHeight);
        northPointerRight.lineTo(0, -radius - pointerHeight);
        northPointerRight.lineTo(0, -radius);
        northPointerRight.close();
    }
}

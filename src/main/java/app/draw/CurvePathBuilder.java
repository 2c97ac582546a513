/*
 * Builds a closed Android Path for a round dial centred on the origin, with the equator on the rim
 * and the pole at the centre. buildPath samples latitudes every 5 degrees at longitude 0, asks
 * SunAngleCalculator for sunrise and sunset hours, and turns each hour into an angle of PI/12 per
 * hour, shifted by the snapshot's clock time. It traces the sunrise curve from the equator towards
 * the pole, then the sunset curve back, then the outer rim, and closes the shape. The southern
 * flag picks a mirrored latitude range and a different time offset.
 */
package app.draw;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import app.solar.SunAngleCalculator;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;

public class CurvePathBuilder {
    public static int mapSize;
    public static int sunMapRadius;

    public boolean grayscale;
    public Path outlinePath;
    public boolean southern;
    public Bitmap dialBitmap;
    public float strokeWidth;
    /**
     * buildPath overwrites this as scratch, so after a call it holds half the bitmap width, the
     * rim radius.
     */
    public float radiusPx;
    public Paint paint = new Paint();
    public Paint markerPaint;
    public int markerRadius;

    /**
     * dialBitmap must be set before calling, because its width sets the scale. Each call builds a
     * fresh calculator and Path.
     */
    public final Path buildPath(TimeSnapshot snapshot, TwilightMode mode) {
        if (southern) {
            Path p = new Path();
            SunAngleCalculator sunAngleCalculator = new SunAngleCalculator();
            sunAngleCalculator.setTwilightMode(mode);
            int day = snapshot.dayOfYear;
            // Adds 36 hours plus local clock time minus the UTC offset. For example, 14:30 at
            // offset 2 gives 48.5 hours, which is two full turns plus half an hour.
            float timeOffsetHours = 12 + (24 - (-(snapshot.hour + (snapshot.minute / 60f) - snapshot.utcOffsetHours)));
            double rise;
            double  set;
            float startAngleRad = 0;
            // sunrise side, sampled from the equator southwards
            for (int latitude=0; latitude>-90; latitude-=5) {
                sunAngleCalculator.setLocation(latitude, 0, day);
                rise = sunAngleCalculator.getSunriseHours(0);
                if (rise == 0 || sunAngleCalculator.alwaysUp) {
                    continue;
                }
                // Latitude 0 maps to the rim and -90 to the centre. With a 400 px bitmap, latitude
                // -45 gives (45*400/2)/90 = 100 px.
                float radialPosition = ((latitude + 90f) * dialBitmap.getWidth() / 2)/90f;
                float angleRad = (float) (((rise + timeOffsetHours) / 12) * Math.PI);

                // Using sin for x and cos for y puts angle 0 on the positive y axis. Six hours
                // with no offset gives PI/2, the point (r, 0).
                float x = (float) (radialPosition * Math.sin(angleRad));
                float y = (float) (radialPosition * Math.cos(angleRad));
                // Only the equator sample opens the contour and records startAngleRad. If that
                // sample is skipped, startAngleRad stays 0.
                if (latitude==0) {
                    p.moveTo(x,y);
                    startAngleRad = angleRad;
                }
                else {
                    p.lineTo(x,y);
                }
            }
            float endAngleRad=0;
            // sunset side, sampled back towards the equator
            for (int latitude=-90; latitude<0; latitude+=5) {
                sunAngleCalculator.setLocation(latitude, 0, day);
                set = sunAngleCalculator.getSunsetHours(0);
                if (set == 0 || sunAngleCalculator.alwaysDown) {
                    continue;
                }
                radiusPx = ((latitude + 90f) * dialBitmap.getWidth() / 2)/90f;
                float angleRad = (float) (((set + timeOffsetHours) / 12) * Math.PI);

                float x = (float) (radiusPx * Math.sin(angleRad));
                float y = (float) (radiusPx * Math.cos(angleRad));
                p.lineTo(x,y);
                endAngleRad = angleRad;
            }
            // close the shape along the outer rim
            radiusPx = dialBitmap.getWidth()/2;
            // Walks the rim in PI/30 steps from the last sunset angle to one full turn past the
            // start angle. For example, start PI/2 and end 3PI/2 add 30 rim points. If the end
            // already lies past that mark, no rim points are added.
            while (endAngleRad<startAngleRad+(2f*Math.PI)) {
                float x = (float) (radiusPx * Math.sin(endAngleRad));
                float y = (float) (radiusPx * Math.cos(endAngleRad));
                p.lineTo(x,y);
                endAngleRad += (float) (Math.PI / 30);
            }
            p.close();
            return p;
        }
        Path p = new Path();
        SunAngleCalculator sunAngleCalculator = new SunAngleCalculator();
        sunAngleCalculator.setTwilightMode(mode);
        int day = snapshot.dayOfYear;
        // The northern offset is the UTC offset minus local clock time, so 14:30 at offset 2 gives
        // -12.5 hours.
        float timeOffsetHours = -(snapshot.hour + (snapshot.minute / 60f) - snapshot.utcOffsetHours);
        float endAngleRad=0;
        float startAngleRad = 0;
        double rise;
        double  set;
        for (int latitude=0; latitude<90; latitude+=5) {
            sunAngleCalculator.setLocation(latitude, 0, day);
            rise = sunAngleCalculator.getSunriseHours(0);
            if (rise == 0 || sunAngleCalculator.alwaysUp) {
                continue;
            }
            float radialPosition = ((90f - latitude) * dialBitmap.getWidth() / 2)/90f;
            float angleRad = (float) (((rise + timeOffsetHours) / 12) * Math.PI);

            float x = (float) (radialPosition * Math.sin(angleRad));
            float y = (float) (radialPosition * Math.cos(angleRad));
            if (latitude==0) {
                p.moveTo(x,y);
                startAngleRad = angleRad;
            }
            else {
                p.lineTo(x,y);
            }
        }
        // Samples 89, 84, down to 4, so neither the pole nor the equator adds a sunset point.
        for (int latitude=89; latitude>0; latitude-=5) {
            sunAngleCalculator.setLocation(latitude, 0, day);
            set = sunAngleCalculator.getSunsetHours(0);
            if (set == 0 || sunAngleCalculator.alwaysDown) {
                continue;
            }
            radiusPx = ((90f - latitude) * dialBitmap.getWidth() / 2)/90f;
            float angleRad = (float) (((set + timeOffsetHours) / 12) * Math.PI);

            float x = (float) (radiusPx * Math.sin(angleRad));
            float y = (float) (radiusPx * Math.cos(angleRad));
            p.lineTo(x,y);
            endAngleRad = angleRad;
        }
        radiusPx = dialBitmap.getWidth()/2;
        while (endAngleRad<startAngleRad+(2f*Math.PI)) {
            float x = (float) (radiusPx * Math.sin(endAngleRad));
            float y = (float) (radiusPx * Math.cos(endAngleRad));
            p.lineTo(x,y);
            endAngleRad += (float) (Math.PI / 30);
        }
        p.close();
        return p;
    }
}

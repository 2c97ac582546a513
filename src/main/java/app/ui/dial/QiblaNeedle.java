/*
 * Draws a needle and label pointing toward Mecca on a compass-style dial. The constructor computes
 * the magnetic bearing once, from the saved location to the city found by name. layout() sizes the
 * outline and label. draw() turns the canvas by the bearing minus the rotation field, draws, and
 * turns it back. The bearing is fixed at construction, so a later change of location in Settings
 * is not reflected until a new instance is made.
 */
package app.ui.dial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.location.Location;

import app.draw.DialLayer;
import app.model.City;
import app.model.CityDatabase;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class QiblaNeedle extends DialLayer {

	public int scaleBase = 550;
	public int[] handXsBase = new int[] {
			-400, -390, 420, 420, 510
	};
	public int[] handYsBase = new int[] {
			0, -10, -10, -30, 0
	};
	public Paint textPaint;
	public Path[] paths;
	public Paint[] paints;
	public float rotation;
	public float bearing;
	public float textBaseline;

	/**
	 * If the city lookup returns null, bearing keeps its default of 0 and the needle points the
	 * same way as north.
	 */
	public QiblaNeedle(Context context) {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeCap(Cap.SQUARE);
		textPaint.setStyle(Style.FILL);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTypeface(Typeface.create(
				"Arial", Typeface.NORMAL));
		City city = CityDatabase.getInstance(
				context).findCity("Mecca");
		if (city != null) {
			Location mecca = new Location("");
			mecca.setLatitude(city.latitude);
			mecca.setLongitude(city.longitude);
			Settings settings = Settings.getDefault(
					context);
			Location here = new Location("");
			here.setLatitude(settings.latitude);
			here.setLongitude(
					settings.longitude);
			// bearingTo() gives the initial great-circle bearing in degrees east of true north, in
			// the range −180 to 180.
			bearing = here.bearingTo(mecca);
			// true bearing to magnetic bearing
			GeomagneticField geomagneticField =
					new GeomagneticField(
							settings.latitude,
							settings.longitude,
							0, System.currentTimeMillis());
			// Declination is positive east, so a true bearing of 40 with a declination of 5
			// becomes 35; the field model is evaluated at sea level for the current time.
			bearing -= geomagneticField.getDeclination();
		}
	}

	@Override
	public void layout(ClockLayout layout,
			ClockPalette palette, Settings settings) {
		// The scaling is the same as for the north needle: (ringMiddle − ringWidth) / scaleBase.
		float scale = (layout.ringMiddle - layout.ringWidth)
				/ scaleBase;
		paths = new Path[] {
				buildHand(handXsBase, handYsBase, scale)};
		paints = new Paint[paths.length];
		for (int i = 0; i < paints.length; ++i) {
			paints[i] = new Paint();
			paints[i].setAntiAlias(true);
			paints[i].setColor(palette.textColor);
			paints[i].setStyle(Style.STROKE);
			paints[i].setStrokeWidth(4);
		}
		textPaint.setColor(palette.textColor);
		textPaint.setTextSize(layout.tickLength);
		textBaseline = layout.innerRadius + (layout.tickLength / 10);
	}

	private Path buildHand(int[] xs, int[] ys, float scale)
	{
		Path path = new Path();
		path.moveTo(scale * xs[0], 0.8f * scale * ys[0]);
		path.lineTo(scale * xs[1], 0.8f * scale * ys[1]);
		path.lineTo(scale * xs[2], 0.8f * scale * ys[2]);
		path.lineTo(scale * xs[3], 0.8f * scale * ys[3]);
		path.lineTo(scale * xs[4], -0.8f * scale * ys[4]);
		path.lineTo(scale * xs[3], -0.8f * scale * ys[3]);
		path.lineTo(scale * xs[2], -0.8f * scale * ys[2]);
		path.lineTo(scale * xs[1], -0.8f * scale * ys[1]);
		path.lineTo(scale * xs[0], -0.8f * scale * ys[0]);
		path.close();
		return path;
	}

	@Override
	public void draw(Canvas canvas,
			TimeSnapshot timeSnapshot,
			ClockPalette palette,
			Settings settings,
			ClockLayout layout)
	{
		// The needle is hidden whenever prayer times are off, before the visibility flag is
		// checked.
		if (!settings.showPrayTimes)
			return;
		if (!visible)
			return;

		// Turning by −rotation + bearing here and by rotation − bearing at the end returns the
		// canvas to where it started; the quarter turn in between places the label past the tip.
		canvas.rotate(-rotation + bearing);
		for (int i = 0; i < paths.length; ++i)
			canvas.drawPath(paths[i], paints[i]);
		canvas.rotate(90);
		canvas.drawText("مكة", 0,
				-textBaseline, textPaint);
		canvas.rotate(-90);
		canvas.rotate(rotation - bearing);
	}
}

/*
 * Draws one ring layer of the clock. It paints a base disc, then either a rotated map bitmap with
 * darkened twilight shapes and a location marker, or pie-shaped arcs for the twilight bands,
 * golden hour, blue hour and the night hunting ban, plus a bezel and 24-hour guide lines. layout
 * must run before draw, because it sets radius, arcBounds and midRadius and builds the cached map
 * bitmap in pathBuilder. Each frame, updateHours copies the twilight zone times into startHours
 * and endHours, and updateColor turns them into the static currentColor and blendRatio, which the
 * bezel colour uses.
 */
package app.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;
import app.solar.TwilightMode;
import app.solar.TwilightTable;
import ch.zennelin.sunday.R;

public class TwilightDial extends DialLayer {
	
	/**
	 * Holds the cached map bitmap, its circular clip outline, the marker paint and the hemisphere
	 * flag; layout fills them and draw only reads them, apart from creating markerPaint lazily.
	 */
	public CurvePathBuilder pathBuilder;
	
	// for drawing the colored arcs
	public RectF arcBounds;
	/**
	 * Shared by the base circle, every arc and the bezel; draw changes its style and stroke width
	 * as it goes, so branches that narrow the arc bounds or change the width put them back
	 * afterwards.
	 */
	public Paint arcPaint;
	
	public Path circlePath;
	
	// start and end hour of each twilight section
	public float[] startHours;
	public float[] endHours;
	
	/**
	 * Set by layout to halfway between the outer band edge and the inner band edge plus a sun
	 * diameter, or to the inner radius when flipped.
	 */
	public float radius;
	
	// draws the lines on the 24 hour dial
	public Paint linePaint;
	/**
	 * Stays 0 until layout runs; at 0 the horizon ring loop draws nothing and the hunting-ban arc
	 * collapses to the centre.
	 */
	public float midRadius = 0;
	
	/**
	 * Applied to the canvas at the start of draw and not undone there, so it carries into any
	 * later drawing on the same canvas state.
	 */
	public float rotation;
		
	/**
	 * Must be set before layout whenever a background image is enabled, because layout decodes the
	 * map drawable through it.
	 */
	public Context context;
	
	public TwilightDial() {
		pathBuilder = new CurvePathBuilder();
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeCap(Paint.Cap.SQUARE);
		// Placeholder width; layout replaces it with a scale taken from the clock layout.
		arcPaint.setStrokeWidth(1);
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		// Width 0 draws hairlines until draw sets a scaled width.
		linePaint.setStrokeWidth(0);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas, TimeSnapshot now, ClockPalette palette, Settings settings, ClockLayout layout) {
		if (rotation != 0) {
			canvas.rotate(rotation);
		}
		
		// Dark, non-gray theme shows the base circle only as an outline; every other theme fills
		// the disc with the first gradient colour.
		if (settings.showDarkTheme && !settings.showDarkThemeGray) {
			arcPaint.setStyle(Paint.Style.STROKE);
		} else {
			arcPaint.setStyle(Paint.Style.FILL);
		}
		arcPaint.setColor(palette.ringGradient[0]);
		canvas.drawCircle(0, 0, radius, arcPaint);
		
		if (settings.hasBackgroundImage() && !flipped) {
			if (pathBuilder.dialBitmap != null) {
				// 15 degrees per hour plus a half turn, so timeOfDay 6 gives 90 + 180 = 270.
				float degrees = now.timeOfDay * 180f / 12f + 180f;
				if (!settings.show24HourDial) {
					degrees += now.rotationFor(settings, false) - 180f;
				}
				
				if (pathBuilder.southern) {
					// Mirrors the angle for the southern map, for example 270 becomes 90.
					degrees = 360f - degrees;
				}
				
				if (settings.showBackgroundImage2 && !settings.show24HourDial) {
					degrees += 180f;
				}
				
				// save and restore confine the map rotation and the circular clip to the bitmap,
				// its shading and the marker.
				canvas.save();
					canvas.rotate(degrees);
					canvas.clipPath(pathBuilder.outlinePath);
					canvas.drawBitmap(
						pathBuilder.dialBitmap,
						-pathBuilder.dialBitmap.getWidth() / 2,
						-pathBuilder.dialBitmap.getHeight() / 2,
						pathBuilder.paint
					);
					
					// Shapes are filled with translucent black, alpha 128 for the horizon and 96
					// for the twilight bands, so overlapping shapes darken step by step.
					Paint filter = new Paint();
					filter.setColor(Color.BLACK);
					filter.setAlpha(128);
					filter.setStyle(Paint.Style.FILL);
					
					if (settings.showHorizon) {
						Path path = pathBuilder.buildPath(now, TwilightMode.OFFICIAL_0);
						canvas.drawPath(path, filter);
					}
					
					filter.setAlpha(96);
					if (settings.showCivilTwilight) {
						Path path = pathBuilder.buildPath(now, TwilightMode.CIVIL_6);
						canvas.drawPath(path, filter);
					}

					if (settings.showNauticalTwilight) {
						Path path = pathBuilder.buildPath(now, TwilightMode.NAUTICAL_12);
						canvas.drawPath(path, filter);
					}

					if (settings.showAstronomicalTwilight) {
						Path path = pathBuilder.buildPath(now, TwilightMode.ASTRONOMICAL_18);
						canvas.drawPath(path, filter);
					}
					
					// Created once; its stroke width comes from pathBuilder.strokeWidth at that
					// moment and is not refreshed by later layouts.
					if (pathBuilder.markerPaint == null) {
						pathBuilder.markerPaint = new Paint();
						pathBuilder.markerPaint.setAntiAlias(true);
						pathBuilder.markerPaint.setStrokeWidth(pathBuilder.strokeWidth);
						pathBuilder.markerPaint.setStrokeCap(Paint.Cap.SQUARE);
					}
					pathBuilder.markerPaint.setColor(palette.markerColors[1]);
					
					// Distance from the map centre for the latitude; with width 800 and latitude
					// 45 the northern form gives 45 * 400 / 90 = 200, and the southern form gives
					// the same 200 for latitude -45.
					float diff = pathBuilder.southern ? (90 + settings.latitude) * pathBuilder.dialBitmap.getWidth() / 2f / 90f : (90 - settings.latitude) * pathBuilder.dialBitmap.getWidth() / 2f / 90f;
					float radians = settings.longitude;
					if (pathBuilder.southern) {
						// Longitude degrees become radians; on the southern map they are mirrored
						// as PI minus the angle. For longitude 90 on the northern map this is
						// PI/2, which puts the dot at x = diff, y = 0.
						radians = (float) (Math.PI - radians / 180.0 * Math.PI);
					} else {
						radians = (float) (radians / 180.0 * Math.PI);
					}
					
					float x = (float) (diff * Math.sin(radians));
					float y = (float) (diff * Math.cos(radians));
					
					pathBuilder.markerPaint.setStyle(Paint.Style.STROKE);
					// The stroked circle marks the latitude ring, and the filled dot at (x, y)
					// marks the location on it.
					canvas.drawCircle(0, 0, diff, pathBuilder.markerPaint);
					
					pathBuilder.markerPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(x, y, pathBuilder.markerRadius, pathBuilder.markerPaint);
				canvas.restore();
				
				// These static map values are written after this frame's buildPath calls.
				CurvePathBuilder.mapSize = pathBuilder.dialBitmap.getWidth();

				// sin((dayOfYear - 80) / 365 * 2pi) * 23.5 is 0 at day 80. At day 171.25 it gives
				// axis 23.5, zenith 66.5, and with mapSize 800 a sunMapRadius of 295.
				int equinoxDay = 80;
				double days = now.dayOfYear - equinoxDay;
				float angle = (float) (days / 365.0 * 2.0 * Math.PI);
				float axis = (float) (Math.sin(angle) * 23.5);
				// In the southern case the sign flips, so at day 171.25 the axis is -23.5, the
				// zenith 113.5 and, with mapSize 800, sunMapRadius becomes (int) 504.4 = 504.
				if (pathBuilder.southern) {
					axis = -axis;
				}

				float zenith = 90 - axis;
				CurvePathBuilder.sunMapRadius = (int) (zenith * CurvePathBuilder.mapSize / 2 / 90);
			}
		}


		// updateHours writes indices 1 to 4, so ringGradient needs at least five entries.
		if (startHours == null) {
			// Arrays match the gradient length; if updateHours ran first, its own five-entry
			// arrays are kept.
			startHours = new float[palette.ringGradient.length];
			endHours = new float[palette.ringGradient.length];
		}

		// Refreshes the zone tables each frame before any arc reads arcStart or arcEnd.
		updateHours(now, settings);
		// Arcs go from the widest band to the narrowest (astronomical, nautical, civil, horizon),
		// so each narrower wedge paints over the wider one.
		if (settings.showAstronomicalTwilight && !flipped && !settings.hasBackgroundImage()) {
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.ASTRONOMICAL_18),
				palette.ringColors[1],
				settings
			);
		}
		
		if (settings.showNauticalTwilight && !flipped && !settings.hasBackgroundImage()) {
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.NAUTICAL_12),
				palette.ringColors[2],
				settings
			);
		}
		
		if (settings.showCivilTwilight && !flipped && !settings.hasBackgroundImage()) {
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.CIVIL_6),
				palette.ringColors[3],
				settings
			);
		}
		
		// Groups as (showHorizon and no image) or flipped, so a flipped layer always draws the
		// horizon arc.
		if (settings.showHorizon && !settings.hasBackgroundImage() || flipped) {
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0),
				palette.ringColors[4],
				settings
			);
		}
		
		boolean goldenHour = !settings.hasBackgroundImage() && settings.showGoldenHour;
		if (goldenHour && !flipped) {
			// Clipping to the ring between radius and three quarters of radius turns the
			// golden-hour wedges into a band; restore drops the clip again.
			canvas.save();
			
			Path bigCircle = new Path();
			bigCircle.addCircle(0, 0, radius, Path.Direction.CW);
			
			Path smallCircle = new Path();
			smallCircle.addCircle(0, 0, radius * 3f / 4f, Path.Direction.CW);

			if (!settings.hasBackgroundImage()) {
				canvas.clipPath(bigCircle);
				canvas.clipPath(smallCircle, Region.Op.DIFFERENCE);
			}
			
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.GOLDEN_M6),
				palette.hourHandColor,
				settings
			);
			
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.GOLDEN_P6),
				palette.hourHandColor,
				settings
			);

			canvas.restore();
		}
		
		boolean blueHour = !settings.hasBackgroundImage() && settings.showBlueHour;
		if (blueHour && !flipped) {
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.BLUE_4),
				palette.tickColor,
				settings
			);
			
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.BLUE_8),
				palette.tickColor,
				settings
			);
		}
		
		// Runs after the arcs so that blendRatio is current when the bezel colour is blended from
		// it.
		updateColor(now, palette, settings);
		
		if (settings.drawBezel && !flipped && !settings.hasBackgroundImage()) {
			Paint paint = arcPaint;
			paint.setStyle(Paint.Style.STROKE);
			
			if (settings.showDarkTheme) {
				if (settings.showDarkThemeGray) {
					paint.setColor(palette.lightBlueColor);
				} else {
					paint.setColor(Color.WHITE);
				}
			} else {				
				// blendRatio 1 gives pure skyColor and 0 gives pure blackColor.
				int color = blendColor("X ", palette.skyColor, palette.blackColor, blendRatio);
				paint.setColor(color);
			}
			
			canvas.drawCircle(0, 0, radius, paint);
		}
		
		if (settings.showHorizon && settings.showDarkTheme && !settings.showDarkThemeGray && !settings.hasBackgroundImage()) {
			int horizonColor = Color.rgb(147, 205, 240);
			
			arcPaint.setStrokeWidth(layout.scale());
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0),
				horizonColor,
				settings
			);
			
			arcPaint.setStrokeWidth(layout.smallScale());
			// Concentric horizon arcs step inward by radius / 7; with radius 350 and midRadius 300
			// they are drawn at 300, 250, 200, 150, 100 and 50. Each step replaces arcBounds, so
			// the full bounds are rebuilt after the loop.
			for (float i = midRadius; i > 0; i -= radius / 7f) {
				arcBounds = new RectF((int) -i, (int) -i, (int) i, (int) i);
				drawTwilightArc(canvas, now,
					settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0),
					horizonColor,
					settings
				);
			}

			arcBounds = new RectF((int) -radius, (int) -radius, (int) radius, (int) radius);
			arcPaint.setStrokeWidth(layout.scale());
		}
		
		if (settings.show24HourDial && !flipped && !settings.hasBackgroundImage()) {
			TwilightTable table = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
			// Converts the horizon hours to canvas degrees as 180 - hours * 15; arcEnd 18 and
			// arcStart 6 give a1 = -90 and a2 = 90, and their mean a = 0 points at the middle of
			// the arc.
			double a1 = (Math.PI - table.arcEnd * Math.PI / 12.0) * 180.0 / Math.PI;
			double a2 = (Math.PI - table.arcStart * Math.PI / 12.0) * 180.0 / Math.PI;
			float a = (float) ((a1 + a2) / 2.0);
			
			if (settings.showDarkTheme && !settings.showDarkThemeGray) {
				linePaint.setColor(palette.ringColors[4]);
			} else {
				linePaint.setColor(palette.ringColors[1]);
			}
			
			linePaint.setStrokeWidth(layout.smallScale());
			
			// Each line is drawn from the rim to the centre inside a rotate pair that cancels
			// itself, so the canvas angle is unchanged afterwards.
			canvas.rotate(-a);
			canvas.drawLine(0, -radius, 0, 0, linePaint);
			canvas.rotate(a);
			
			if (settings.showHorizon) {
				// Adds lines halfway between a and each end angle; each rotation is undone before
				// the next one is applied.
				canvas.rotate((float) ((-a - a1) / 2.0));
				canvas.drawLine(0, -radius, 0, 0, linePaint);
				
				canvas.rotate((float) ((a1 + a) / 2.0));
				canvas.rotate((float) ((-a - a2) / 2.0));
				canvas.drawLine(0, -radius, 0, 0, linePaint);
				
				canvas.rotate((float) ((a + a2) / 2.0));
			}
			
			// The last line points opposite the midline, at a + 180.
			canvas.rotate(-(a + 180));
			canvas.drawLine(0, -radius, 0, 0, linePaint);
			canvas.rotate(a + 180);
		}
		
		boolean nightHuntingBan = !settings.hasBackgroundImage() && settings.showNightHuntingBan;
		if (nightHuntingBan && !flipped) {
			// Saves the current width so it can be restored after the thicker ban arc.
			float width = arcPaint.getStrokeWidth();
			arcPaint.setStrokeWidth(layout.scale());
			
			// The ban arc uses the inner radius. The full bounds and the stroke width are restored
			// after it.
			arcBounds = new RectF((int) -midRadius, (int) -midRadius, (int) midRadius, (int) midRadius);
			drawTwilightArc(canvas, now,
				settings.twilightZones.zoneFor(TwilightMode.NIGHT_HUNTING_BAN),
				palette.errorColor,
				settings
			);
			
			arcBounds = new RectF((int) -radius, (int) -radius, (int) radius, (int) radius);
			arcPaint.setStrokeWidth(width);
		}
	}
	
	/**
	 * Derives the ring geometry and paints from the layout, then keeps the map bitmap only while a
	 * background image is shown on an unflipped layer, rebuilding it when its size, grayscale look
	 * or hemisphere changes.
	 */
	@Override
	public void layout(ClockLayout layout, ClockPalette palette, Settings settings) {
		radius = (layout.hourBandOuter + layout.sunRadius * 2 + layout.hourBandInner) / 2f;
		if (flipped) {
			radius = layout.innerRadius;
		}
		
		// Bounds are truncated to whole pixels, so a radius of 350.7 gives a 350 box.
		arcBounds = new RectF((int) -radius, (int) -radius, (int) radius, (int) radius);
		
		circlePath = new Path();
		circlePath.addCircle(0, 0, radius, Path.Direction.CCW);
		
		linePaint.setColor(Color.rgb(147, 205, 240));
		
		if (settings.showDarkTheme) {
			arcPaint.setStrokeWidth(layout.scale());
		} else {
			arcPaint.setStrokeWidth(layout.smallScale());
		}

		midRadius = (layout.hourBandOuter + layout.hourBandInner) / 2f;

		boolean hasBitmap = settings.hasBackgroundImage() && !flipped;
		if (hasBitmap) {
			pathBuilder.markerRadius = layout.sunRadius / 2;
			pathBuilder.radiusPx = radius;
			pathBuilder.strokeWidth = layout.smallScale();
			
			// With innerRadius 200 the map is 404 px wide, and the outline below, 404 / 2 - 2 =
			// 200, matches the inner radius.
			int size = (int) (layout.innerRadius * 2f) + 4;
			// Non-short-circuit and of two booleans; the result is the same as with &&.
			boolean gray = settings.showDarkTheme & settings.showDarkThemeGray;
			boolean southern = settings.showBackgroundImage2;
			
			// drop the cached map when its size or look no longer fits
			Bitmap current = pathBuilder.dialBitmap;
			// A cached map is recycled when any of the three properties it was built for no longer
			// matches.
			if (current != null && (current.getWidth() != size || pathBuilder.grayscale != gray || pathBuilder.southern != southern)) {
				pathBuilder.dialBitmap.recycle();
				pathBuilder.dialBitmap = null;
			}
			
			if (pathBuilder.dialBitmap == null) {
				Bitmap source = BitmapFactory.decodeResource(context.getResources(),
					southern ? R.drawable.azimuthal_equidistant_projection_southern_hemi
					: R.drawable.azimuthal_equidistant_projection_northern_hemi);
				pathBuilder.dialBitmap = Bitmap.createScaledBitmap(source, size, size, true);
				source.recycle();
				
				// Grayscale is made by redrawing through a zero-saturation colour matrix into a
				// new ARGB_8888 bitmap, then recycling the coloured one.
				if (gray) {
					Bitmap colored = pathBuilder.dialBitmap;
					int height = colored.getHeight();
					Bitmap grayBitmap = Bitmap.createBitmap(colored.getWidth(), height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(grayBitmap);
					Paint paint = new Paint();
					ColorMatrix matrix = new ColorMatrix();
					matrix.setSaturation(0f);
					paint.setColorFilter(new ColorMatrixColorFilter(matrix));
					canvas.drawBitmap(colored, 0f, 0f, paint);
					pathBuilder.dialBitmap.recycle();
					pathBuilder.dialBitmap = grayBitmap;
					pathBuilder.grayscale = true;
				} else {
					pathBuilder.grayscale = false;
				}
				
				// southern records the hemisphere. draw mirrors the angles and the latitude
				// radius by it.
				pathBuilder.southern = southern;
				pathBuilder.paint.setColor(Color.BLACK);
				pathBuilder.outlinePath = new Path();
				pathBuilder.outlinePath.addCircle(0, 0, pathBuilder.dialBitmap.getWidth() / 2 - 2, Path.Direction.CW);
			}
		} else if (pathBuilder.dialBitmap != null) {
			pathBuilder.dialBitmap.recycle();
			pathBuilder.dialBitmap = null;
		}
	}
	
	/**
	 * Finds the section of ringGradient that the current hour falls into: morning hours are
	 * compared with the ascending startHours, evening hours with the descending endHours. It then
	 * blends neighbouring gradient colours into currentColor and sets blendRatio.
	 */
	public void updateColor(TimeSnapshot now, ClockPalette palette, Settings settings) {
		int i = 1;
		
		// Fractional hour, so 6:30 becomes 6.5.
		float hour = now.hour + (now.minute / 60f);
		if (startHours == null) {
			updateHours(now, settings);
		}

		boolean lower = false;
		boolean upper = false;
		for (; i < palette.ringGradient.length; ++i) {
			// Index 0 of both arrays is never filled by updateHours and stays 0. For i = 1 the
			// start test reduces to hour <= startHours[1], and the end test never holds for a
			// non-negative hour.
			if (startHours[i-1] <= hour && hour <= startHours[i]) {
				lower = true;
				break;
			}
			
			// Evening test: endHours fall from index 1 to 4, so the hour lies between a later end
			// and the next earlier one.
			if (endHours[i-1] > hour && hour > endHours[i]) {
				upper = true;
				break;
			}
		}
		
		// past the last end hour counts as the first section
		int section = (i == palette.ringGradient.length && hour > endHours[palette.ringGradient.length-1] ? 1 : i) - 1;
		
		// Full night or full day uses the gradient colour itself; blendRatio is 1 at night and 0
		// by day.
		if (section == 0 || section == 4) {
			currentColor = palette.ringGradient[section];
			blendRatio = section != 0 ? 0 : 1f;
			return;
		}
		
		// a and b bound the section; for morning section 2 above, a = 5 and b = 5.5, which gives a
		// middle of 5.25 and a range of 0.5.
		float a, b;
		if (lower) {
			a = startHours[section];
		} else {
			a = endHours[section];
		}
		
		if (lower) {
			b = startHours[section + 1];
		} else {
			b = endHours[section + 1];
		}
		
		float hourMiddle = (a + b) / 2;
		float hourRange = b - a;
		
		// In the evening time runs backwards through the indices, so the sense of down is
		// inverted.
		boolean down = hourMiddle > hour;
		if (upper) {
			down = !down;
		}
		
		blendRatio = 1f;
		// Only section 3 varies blendRatio, from 1 at a to 0 at b. In the evening, with a = 20.5
		// and b = 20, hour 20.25 gives 1 - (-0.25 / -0.5) = 0.5.
		if (section == 3) {
			blendRatio = 1 - (hour - a) / hourRange;
		}

		// t is 1 at a (all night colour) and 0 at the midpoint.
		if (section == 1 && down) {
			float t = (hourMiddle - hour) / (hourRange / 2);
			currentColor = blendColor("A ", palette.ringGradient[section - 1], palette.ringGradient[section], t);
			return;
		}

		// t is 1 at the midpoint (gradient[3]) and 0 at b (gradient[4]).
		if (section == 3 && !down) {
			float t = (b - hour) / (hourRange / 2);
			currentColor = blendColor("B ", palette.ringGradient[section], palette.ringGradient[section + 1], t);
			return;
		}

		if (down) {
			// t falls from 0.5 at a to 0 at the midpoint, so section borders show an even mix of
			// the two colours.
			float t = (hourMiddle - hour) / (hourMiddle - a) * 0.5f;
			currentColor = blendColor("C ", palette.ringGradient[section - 1], palette.ringGradient[section], t);
			return;
		}

		// Reached only for sections 1 and 2 after their midpoint, so index section + 2 is at most
		// 3 here.
		float c;
		if (lower) {
			c = startHours[section + 2];
		} else {
			c = endHours[section + 2];
		}
		
		float hourNext = (b + c) / 2;
		// For morning section 2 with a = 5, b = 5.5 and c = 6, the midpoints are 5.25 and 5.75;
		// hour 5.5 gives t = 0.25 / 0.5 = 0.5.
		float t = (hourNext - hour) / (hourNext - hourMiddle);
		currentColor = blendColor("D ", palette.ringGradient[section], palette.ringGradient[section + 1], t);
	}
	
	/**
	 * Draws one zone as a pie wedge from its start hour to its end hour, using the same
	 * hour-to-degree mapping as the 24-hour lines plus the dial rotation.
	 */
	public final void drawTwilightArc(Canvas canvas, TimeSnapshot now, TwilightTable table, int color, Settings settings) {	
		arcPaint.setColor(color);

		// 180 - hours * 15, so hour 6 gives 90 degrees.
		double a1 = table.arcStart;
		
		// convert hours to degrees
		a1 = Math.PI - (Math.PI * a1 / 12);
		a1 = a1 * 180 / Math.PI;
			
		double a2 = table.arcEnd;
		
		// convert hours to degrees
		a2 = Math.PI - (Math.PI * a2 / 12);
		a2 = a2 * 180 / Math.PI;
		
		// With arcStart 6, arcEnd 18 and no rotation, this gives start 450 - 90 = 360 and end 450
		// + 90 = 540, so the sweep is 180.
		float startAngle = 90f + 360f - (float) a1 + now.rotationFor(settings, flipped);
		float endAngle = 90f + 360f - (float) a2 + now.rotationFor(settings, flipped);
		// If the end does not lie past the start, 360 is added, so equal angles give a full turn.
		float sweepAngle = endAngle > startAngle ? (endAngle - startAngle) : (float) (endAngle + 360.0 - startAngle);

		// A zone that is always up draws nothing, and one that is always down fills the whole
		// circle at radius rather than at arcBounds.
		if (table.alwaysUp) {
			return;
		}
		
		if (!table.alwaysDown) {
			canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
		} else {
			canvas.drawCircle(0, 0, radius, arcPaint);
		}
	}
	
	public final void updateHours(TimeSnapshot now, Settings settings) {
		// Refreshes the zone tables before their times are copied.
		settings.twilightZones.updateZones(now);
		
		// Used when updateHours runs before draw has sized the arrays.
		if (startHours == null) {
			startHours = new float[5];
			endHours = new float[5];
		}

		// Index 1 to 4 runs from the widest band to the horizon; updateColor's section search
		// relies on the starts rising and the ends falling along this order.
		TwilightTable table = settings.twilightZones.zoneFor(TwilightMode.ASTRONOMICAL_18);
		startHours[1] = table.arcStart;
		endHours[1] = table.arcEnd;
		
		table = settings.twilightZones.zoneFor(TwilightMode.NAUTICAL_12);
		startHours[2] = table.arcStart;
		endHours[2] = table.arcEnd;
		
		table = settings.twilightZones.zoneFor(TwilightMode.CIVIL_6);
		startHours[3] = table.arcStart;
		endHours[3] = table.arcEnd;
		
		table = settings.twilightZones.zoneFor(TwilightMode.OFFICIAL_0);
		startHours[4] = table.arcStart;
		endHours[4] = table.arcEnd;
	}
	
	// mixes two colors, ratio is the share of the first one; the tag is not used
	public static int blendColor(String tag, int color1, int color2, float ratio) {
		// Each channel is mixed linearly and alpha is dropped by Color.rgb; ratio 0.25 of red 200
		// with red 0 gives 50.
		float inverse = 1f - ratio;
		float red = Color.red(color1) * ratio;
		float green = Color.green(color1) * ratio;
		float blue = Color.blue(color1) * ratio;
		return Color.rgb((int) (red + Color.red(color2) * inverse), (int) (green + Color.green(color2) * inverse),
				(int) (blue + Color.blue(color2) * inverse));
	}
	
	/**
	 * Static, so it is shared by every instance; updateColor writes it and the bezel blend reads
	 * it.
	 */
	public static float blendRatio = 0.0f;
	/**
	 * Static and written by updateColor; it starts as white until the first update.
	 */
	public static int currentColor = Color.WHITE;
}

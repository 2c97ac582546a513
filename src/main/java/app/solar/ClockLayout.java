/*
 * Turns the dial size into the radii and sizes the layers read; computeLayout reads only dialSize,
 * so that must be set first, and every other field is filled from r, half of it.
 */
package app.solar;

import app.model.Settings;

/**
 * The dial geometry every layer reads, from the canvas size. Radii run from the outside in: the
 * glow ring from outerRadius to innerRadius, the tick marks from radius to ringOuter (where the
 * minute hand ends and the twilight disc begins), the hour band with its dots from hourBandOuter
 * to hourBandInner, and the hour numbers one ringWidth inside hourBandInner.
 */
public class ClockLayout
{
	/** canvas width, canvas height and the smaller of the two */
	public int canvasWidth, canvasHeight, dialSize;

	public float outerRadius, innerRadius, radius, ringOuter, ringMiddle, hourBandOuter, hourBandInner;
	public int tickLength, ringWidth, sunRadius, hourMarkSize;
	/** stroke reference of the hour band; SweepHandLayer divides it by 300 */
	public float width;

	public void computeLayout(Settings settings)
	{
		// Worked example, dialSize 400: r 200, innerRadius 184, radius 178.48, tickLength 20,
		// ringOuter 158.48, sunRadius 16, hour band from 152.48 to 132.48, ringMiddle 180,
		// hourMarkSize 16.
		float r = dialSize / 2F;
		outerRadius = r;
		innerRadius = r * 0.92F;
		radius = innerRadius * 0.97F;
		tickLength = (int)(r / 10);
		ringOuter = radius - tickLength;
		// the sun (radius sunRadius) sits in the middle of the hour band and ends at ringOuter
		sunRadius = (int)(r / 12);
		float middle = ringOuter - sunRadius;
		hourBandOuter = middle + r / 20;
		hourBandInner = middle - r / 20;
		ringWidth = (int)(r / 10);
		// the simple dial's hour numbers, outside its dots
		ringMiddle = outerRadius - ringWidth;
		hourMarkSize = dialSize / 25;
		// keeps the band's dots and lines at the same share of the band for every size
		width = 150;
	}

	/** stroke width of the hands and the dark theme's arcs */
	public float scale()
	{
		// For dialSize 400 this is 2, and smallScale gives 1.
		return dialSize / 200F;
	}

	/** stroke width of thin lines */
	public float smallScale()
	{
		return dialSize / 400F;
	}
}

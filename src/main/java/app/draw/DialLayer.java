package app.draw;

import android.graphics.Canvas;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

/**
 * A single layer of graphics belonging to a dial.
 */
public abstract class DialLayer
{
	/** whether to draw the layer at all */
	public boolean visible = true;
	/** selects the alternative colors and parts of a layer */
	public boolean flipped = false;
	/**
	 * Subclasses set in layout the sizes, bounds and shaders that draw reads, so layout must run
	 * before the first draw.
	 */
	public boolean dark = false;

	/**
	 * Computes the sizes of the layer from the surrounding clock layout.
	 */
	public abstract void layout(ClockLayout layout, ClockPalette palette, Settings settings);

	/**
	 * Draws the layer.
	 */
	public abstract void draw(Canvas canvas, TimeSnapshot snap, ClockPalette p, Settings settings, ClockLayout layout);
}

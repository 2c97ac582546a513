/*
 * Implements both DialLayer callbacks as empty methods, so an instance takes part in draw and
 * layout passes without touching the canvas or any state.
 */
package app.draw;

import android.graphics.Canvas;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.ClockLayout;
import app.solar.TimeSnapshot;

public class NoOpLayer extends DialLayer
{
    @Override
    public void draw(Canvas canvas, TimeSnapshot snapshot, ClockPalette palette, Settings settings, ClockLayout layout)
    {
        // nothing
    }


    @Override
    public void layout(ClockLayout layout, ClockPalette palette, Settings settings)
    {
        // nothing
    }
}

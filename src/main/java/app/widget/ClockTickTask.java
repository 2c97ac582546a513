/*
 * A Runnable that, each time it runs, asks SundayView.requestDraw for another frame of its view,
 * passing false.
 */
package app.widget;

import ch.zennelin.sunday.SundayView;

/**
 * Draws the next frame of a SundayView.
 */
public class ClockTickTask implements Runnable {
    public SundayView view;

    public ClockTickTask(SundayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SundayView.requestDraw(view, false);
    }
}

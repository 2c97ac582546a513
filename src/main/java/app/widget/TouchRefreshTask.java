/*
 * Does what ClockTickTask does: each run calls SundayView.requestDraw on its view with false.
 */
package app.widget;

import ch.zennelin.sunday.SundayView;

/**
 * Redraws a SundayView after a large jump of the compass heading.
 */
public class TouchRefreshTask implements Runnable {
    public SundayView view;

    public TouchRefreshTask(SundayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        SundayView.requestDraw(view, false);
    }
}

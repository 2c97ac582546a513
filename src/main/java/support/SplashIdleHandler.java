/*
 * Idle callback for a splash activity. When the looper's message queue has no messages ready, it
 * starts the main screen and finishes the splash. The switch therefore waits until the work
 * already queued on that thread is done.
 */
package support;

import android.app.Activity;
import android.content.Intent;
import android.os.MessageQueue;

import ch.zennelin.sunday.ActivityMain;

/**
 * Runs once the splash's looper is idle: opens the main screen and closes the splash.
 */
public class SplashIdleHandler implements MessageQueue.IdleHandler {
    public final Activity activity;

    public SplashIdleHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        activity.startActivity(new Intent(activity, ActivityMain.class));
        activity.finish();
        // false removes this handler, so it runs only once
        return false;
    }
}

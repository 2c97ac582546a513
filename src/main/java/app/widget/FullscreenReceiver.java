/*
 * Receiver bound to one fullscreen activity instance. Each broadcast it gets is passed, with that
 * activity, to ActivityMainFullscreen.handleBroadcast, which decides what to do with it.
 */
package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.zennelin.sunday.ActivityMainFullscreen;

public class FullscreenReceiver extends BroadcastReceiver {
    public final ActivityMainFullscreen fullscreen;

    public FullscreenReceiver(ActivityMainFullscreen fullscreen) {
        super();
        this.fullscreen = fullscreen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityMainFullscreen.handleBroadcast(fullscreen, intent);
    }
}

/*
 * Passes each received broadcast to a WidgetUpdateTask along with goAsync's PendingResult, so the
 * update can finish after onReceive returns.
 */
package ch.zennelin.sunday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import support.WidgetUpdateTask;

public class WidgetUpdateReceiver extends BroadcastReceiver {
    public static long sLastUpdate;

    @Override
    public final void onReceive(Context context, Intent intent) {
        final PendingResult pendingResult = goAsync(); //keep process from closing during async waiting
        new WidgetUpdateTask(pendingResult, intent, context).execute();
    }
}

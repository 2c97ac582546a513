/*
 * Carries a broadcast's PendingResult into a background task. doInBackground updates every widget
 * through BaseWidgetProvider.updateAll and only then calls finish. The order matters: finish tells
 * the system the receiver is done, and the process may then be stopped.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import app.widget.BaseWidgetProvider;

/**
 * Redraws both widgets off the main thread for WidgetUpdateReceiver, then finishes its broadcast.
 */
public class WidgetUpdateTask extends AsyncTask<Void, Void, Void> {
    public final BroadcastReceiver.PendingResult pendingResult;
    public final Context context;

    public WidgetUpdateTask(BroadcastReceiver.PendingResult pendingResult, Intent intent, Context context) {
        this.pendingResult = pendingResult;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BaseWidgetProvider.updateAll(context);
        pendingResult.finish();
        return null;
    }
}

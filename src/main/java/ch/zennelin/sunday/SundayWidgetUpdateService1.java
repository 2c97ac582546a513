/*
 * Each time it is started, the service builds the views from a new SundayWidget1 and pushes them
 * to every placed instance of that widget provider through AppWidgetManager.
 */
package ch.zennelin.sunday;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

public class SundayWidgetUpdateService1 extends Service {

    @Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			// Build the widget update
			RemoteViews updateViews = new SundayWidget1().buildViews(this);
			// Push update for this widget to the home screen
			ComponentName thisWidget = new ComponentName(this, SundayWidget1.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
		} catch (Throwable e) {
			e.printStackTrace();
			// The error is rethrown after its stack trace is logged, so a failed update still ends
			// the start call with that error.
			throw e;
		}
 	}
}

/*
 * Hosts one SundayView as the whole window and drives it from the life cycle and from screen
 * broadcasts. Resume and screen on call restartClock(false), while pause and screen off set its
 * stopped flag. The receiver registered in onCreate is removed in onDestroy.
 */
package ch.zennelin.sunday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.model.LocaleHelper;
import app.widget.FullscreenReceiver;

/**
 * The clock alone on the whole screen, without title, action or status bar. It stops while the
 * screen is off and restarts when the screen comes back on.
 */
public class ActivityMainFullscreen extends Activity {
	public SundayView clockView;
	public FullscreenReceiver receiver;

	@Override
	public void attachBaseContext(Context newBase) {
		// Wraps the context in the saved locale before the activity uses its resources.
		super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		clockView = new SundayView(this, null);
		setContentView(clockView);

		// Screen on and off reach only receivers registered at runtime.
		receiver = new FullscreenReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		clockView.restartClock(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		clockView.stopped = true;
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate, so the receiver no longer holds the destroyed
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Acts only on screen on and screen off; any other action does nothing.
	 */
	public static void handleBroadcast(ActivityMainFullscreen activity, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			activity.clockView.stopped = true;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			activity.clockView.restartClock(false);
		}
	}
}

/*
 * Supplies a ClockEngine for each wallpaper. The engine draws on its surface whenever it becomes
 * visible or the surface changes, then reschedules itself on its handler. Hiding the wallpaper or
 * destroying the surface or engine removes the pending callback.
 */
package ch.zennelin.sunday;

import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.model.ClockPalette;
import app.model.Settings;
import app.solar.TimeSnapshot;
import app.view.dial.DialRenderer;

/**
 * The live wallpaper: its engine draws the dial of the wallpaper settings while it is visible.
 */
public class SundayWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new ClockEngine();
	}

	/**
	 * Draws a frame and, while visible, posts itself for the next period boundary: the second-hand
	 * period when the second hand shows, else 15 s, as in SundayView.
	 */
	public class ClockEngine extends Engine implements Runnable {
		/**
		 * Created with the engine, so its callbacks run on the looper of the thread that built it.
		 */
		public final Handler handler = new Handler();
		public final Settings settings = Settings.getWallpaper(SundayWallpaper.this);
		public final DialRenderer drawEngine = new DialRenderer(SundayWallpaper.this, settings);
		public final TimeSnapshot clockState = new TimeSnapshot(settings);
		public boolean visible;

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(this);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			drawFrame();
		}

		public void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			// lockCanvas gives null when the surface is not ready, and the frame is then skipped.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				// Refresh and draw both happen under the shared TimeSnapshot.lock, so no other
				// holder of that lock changes snapshot state mid-frame.
				synchronized (TimeSnapshot.lock) {
					clockState.lastUpdate = System.currentTimeMillis();
					clockState.refresh(settings);
					drawEngine.draw(canvas, clockState, true, ClockPalette.create(settings), settings);
				}
				holder.unlockCanvasAndPost(canvas);
			}

			// Removing first leaves at most one pending frame, because drawFrame is also called
			// directly.
			handler.removeCallbacks(this);
			if (visible) {
				long period = settings.showSecondHand ? settings.secondPeriodeMillis : 1000 * 15;
				// The delay ends on the next multiple of the period in epoch time: with a period
				// of 15000 ms and now % 15000 = 4200, it waits 10800 ms.
				handler.postDelayed(this, period - System.currentTimeMillis() % period);
			}
		}
	}
}

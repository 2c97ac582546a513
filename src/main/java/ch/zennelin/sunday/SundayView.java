/*
 * Renders a sun dial onto a SurfaceView and schedules its own redraws. drawFrame is the hub: it
 * eases the heading a tenth of the way toward targetAngle, picks the shown time from the mode
 * (live, fast-forwarded demo, or a time dragged by touch), refreshes the shared TimeSnapshot under
 * its lock and hands the canvas to the DialRenderer. After a posted frame it posts tickTask again,
 * at once in animated modes or at the next clockPeriod boundary in CLOCK mode. Surface callbacks
 * gate drawing through surfaceReady, and setSettings must run before any frame since it builds the
 * snapshot and renderer.
 */
package ch.zennelin.sunday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.widget.ClockMode;
import app.widget.ClockTickTask;
import app.widget.TouchRefreshTask;
import app.view.dial.DialRenderer;
import app.draw.DialLayer;
import app.model.ClockPalette;
import app.model.Settings;
import app.solar.TimeSnapshot;

public class SundayView extends SurfaceView implements SurfaceHolder.Callback {
	public Context context;
	/**
	 * Static, so each newly constructed view replaces it; getCPULoadText reads its string through
	 * it.
	 */
	public static Resources resources;

	public Settings settings;

	public TimeSnapshot clockState;

	public DialRenderer drawEngine;
	public long minDelay = 20;
	/**
	 * Redraw interval in CLOCK mode, 15 s by default; setSettings and applySettings replace it
	 * with the second-hand period when a second hand is shown.
	 */
	public long clockPeriod = 1000 * 15;

	public ClockMode mode = ClockMode.CLOCK;
	/**
	 * Milliseconds added to the wall clock; demo modes grow it every frame and switching to CLOCK
	 * clears it.
	 */
	public long timeOffset;
	public boolean stopped;
	public boolean skipAnimation;
	/**
	 * Wall time of the boundary already scheduled, so repeated drawFrame calls before that tick
	 * don't post tickTask twice for it.
	 */
	public long nextTick;

	/**
	 * The first heading goes straight to the renderer without easing.
	 */
	public boolean firstAngle = true;
	public float currentAngle = 0f;
	public float targetAngle = 0f;
	public Runnable tickTask = new ClockTickTask(this);
	public Runnable refreshTask = new TouchRefreshTask(this);
	/**
	 * True while drawFrame runs; drag moves arriving then are dropped.
	 */
	public boolean drawing;
	/**
	 * Passed to the renderer on every frame; applySettings sets it.
	 */
	public boolean pendingRedraw;

	/**
	 * Touch bookkeeping: start time and x of the drag, the time it points to, and whether it began
	 * in the lower half (hours) or upper half (days).
	 */
	public long touchStartTime;
	public long touchTargetTime;
	public int touchStartX;
	public boolean touchInLowerHalf;

	public SundayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Incremented by each constructor call.
		viewCount++;
		this.context = context;
		resources = context.getResources();
		setSettings(Settings.getDefault(this.context));
		// Drawing waits for surfaceCreated, which sets surfaceReady.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		drawFrame(false);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		drawFrame(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Later drawFrame calls skip locking a canvas, and since the timed rescheduling only
		// follows a posted frame, it stops until the surface returns.
		surfaceReady = false;
	}

	public static long lastLoadCheck = System.currentTimeMillis();
	public static String cpuLoadText = "";
	public static long samplePeriod = 1;
	public static long[] loadSamples;
	public static int sampleIndex;
	public boolean surfaceReady;
	public static int viewCount;

	public static void requestDraw(SundayView view, boolean reset) {
		view.drawFrame(reset);
	}

	/**
	 * Keeps the last ten frame durations in a ring; the first call fills every slot with its value
	 * so the average starts at that sample instead of being diluted by zeros. period is the
	 * interval the load is measured against.
	 */
	public static void recordLoad(long elapsed, long period) {
		if (loadSamples == null) {
			loadSamples = new long[10];
			for (int i = 0; i < 10; i++) {
				loadSamples[i] = elapsed;
			}
		} else {
			loadSamples[sampleIndex++ % 10] = elapsed;
		}
		samplePeriod = period;
	}

	/**
	 * Rebuilds the text at most every 500 ms: load percent is the average of the ten samples times
	 * 100 over samplePeriod, capped at 100. An average of 30 ms over a 1000 ms period gives 3
	 * percent. It reads loadSamples, so recordLoad must have run first.
	 */
	public static String getCPULoadText() {
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastLoadCheck > 500 || cpuLoadText == null) {
			lastLoadCheck = currentTimeMillis;
			long loadSum = 0;
			for (long sample : loadSamples) {
				loadSum += sample;
			}
			long average = loadSum / 10;
			loadSum = average * 100 / samplePeriod;
			if (loadSum > 100) {
				loadSum = 100;
			}
			cpuLoadText = resources.getString(R.string.lb_cpu_load, loadSum,
					average);
		}
		return cpuLoadText;
	}

	/**
	 * The first call only sets the renderer heading and returns; later calls store the target and
	 * post refreshTask only for gaps over 2 degrees, so small changes trigger no extra refresh.
	 */
	public void setTargetAngle(float angle) {
		if (firstAngle) {
			firstAngle = false;
			drawEngine.setHeading(angle, settings);
			return;
		}
		targetAngle = angle;
		if (angle != currentAngle) {
			if (Math.abs(angle - currentAngle) > 2) {
				post(refreshTask);
			}
		}
	}

	/**
	 * Cycles CLOCK, day demo, year demo, back to CLOCK; any other mode, such as a touch animation,
	 * goes to CLOCK.
	 */
	public void toggleMode() {
		if (getMode() == ClockMode.CLOCK) {
			setMode(ClockMode.DEMO_DAY_MOVEMENT);
		} else if (getMode() == ClockMode.DEMO_DAY_MOVEMENT) {
			setMode(ClockMode.DMO_YEAR_MOVEMENT);
		} else {
			setMode(ClockMode.CLOCK);
		}
		drawFrame(false);
	}

	public final void drawFrame(boolean reset) {
		float headingDistance;
		long frameStart;

		// Captured at the start; it later decides whether CLOCK mode reschedules itself.
		boolean optimizedDrawing = this.skipAnimation;
		frameStart = System.currentTimeMillis();

		// Picks the shortest of the raw gap, the gap minus 360 and the gap plus 360, then moves a
		// tenth of it per frame. From 350 to 10: raw -340, plus 360 gives 20, so the step is 2 and
		// the angle becomes 352; from 10 to 350 the gap minus 360 gives -20.
		headingDistance = targetAngle - currentAngle;
		if (headingDistance > 180f) headingDistance -= 360f;
		float distanceClockwise = targetAngle + 360f - currentAngle;

		if (Math.abs(headingDistance) < Math
				.abs(distanceClockwise)) {
			// Counterclockwise
		} else {
			// clockwise
			headingDistance = distanceClockwise;
		}
		headingDistance /= 10;
		currentAngle += headingDistance;

		if (currentAngle != 0f) {
			drawEngine.setHeading(currentAngle, settings);
		}

		drawing = true;
		Canvas canvas = null;

		// Guard the shared clock state while drawing.
		synchronized (TimeSnapshot.lock) {
			SurfaceHolder holder = null;
			try {
				holder = getHolder();
				holder.setFormat(android.graphics.PixelFormat.RGBA_8888);
				if (surfaceReady) {
					// API 26 and later lock a hardware-accelerated canvas; older versions use the
					// software canvas.
					if (Build.VERSION.SDK_INT >= 26) {
						canvas = holder.lockHardwareCanvas();
					} else {
						canvas = holder.lockCanvas();
					}
					if (canvas != null) {
						long clockTime = System.currentTimeMillis();
						// Each demo frame jumps the offset, one minute per frame for the day demo
						// and one day for the year demo; touch mode replaces the clock with the
						// dragged time and no offset.
						if (mode == ClockMode.DEMO_DAY_MOVEMENT) {
							timeOffset += 60 * 1000;
						} else if (mode == ClockMode.DMO_YEAR_MOVEMENT) {
							timeOffset += 60 * 60 * 24 * 1000;
						} else if (mode == ClockMode.ANIM_BY_TOUCH) {
							clockTime = touchTargetTime;
							timeOffset = 0;
						} else if (mode == ClockMode.AMIM_TO_CURRENT_TIME) {
							timeOffset += 0;
							// Once the offset is positive this mode hands over to CLOCK and clears
							// the offset.
							if (timeOffset > 0) {
								setMode(ClockMode.CLOCK);
								timeOffset = 0;
							}
						}
						clockTime += timeOffset;

						clockState.lastUpdate = clockTime;
						clockState.refresh(this.settings);

						ClockPalette palette = ClockPalette.create(this.settings);
						drawEngine.draw(canvas, clockState, pendingRedraw, palette,
								this.settings);
					}
				}
			} catch (Throwable t) {
				// Errors are printed and swallowed, so the finally block still posts any locked
				// canvas.
				t.printStackTrace();
			} finally {
				// Scheduling only happens after a frame was actually posted.
				if (holder != null && canvas != null) {
					holder.unlockCanvasAndPost(canvas);
					long now = System.currentTimeMillis();
					long duration = now - frameStart;

					// Reschedules unless stopped; with skipAnimation set, CLOCK mode does not
					// reschedule here while other modes still do.
					if (!stopped
							&& (!optimizedDrawing || (mode != ClockMode.CLOCK))) {
						if (mode != ClockMode.CLOCK) {
							// Animated modes queue the next tick with no delay.
							postDelayed(tickTask, 0);
						} else {
							recordLoad(duration, clockPeriod);
							// Waits to the next multiple of clockPeriod: with 15000 ms and now =
							// 100007000, the remainder is 2000, so the delay is 13000 and the tick
							// lands at 100020000.
							duration = clockPeriod - now % clockPeriod;
							long nextBoundary = now + duration;
							if (nextTick != nextBoundary) {
								nextTick = nextBoundary;

								// Within 2 ms of the boundary the tick is posted at once.
								if (duration > 2) {
									postDelayed(tickTask, duration);
								} else {
									post(tickTask);
								}
							}
						}
					}
				}
			}
		}
		drawing = false;
		// In CLOCK mode a heading still off target redoes the shortest-way gap: only a clockwise
		// gap over 2 degrees keeps easing on later frames, a zero gap ends here, and any other
		// gap, counterclockwise ones included, snaps to the target. Unless already in line,
		// tickTask is posted for another pass.
		if ((targetAngle != currentAngle) && (mode == ClockMode.CLOCK)) {
			headingDistance = targetAngle - currentAngle;
			if (headingDistance > 180f) headingDistance -= 360f;
			distanceClockwise = targetAngle + 360f - currentAngle;

			if (Math.abs(headingDistance) < Math
					.abs(distanceClockwise)) {
				// Counterclockwise
			} else {
				// clockwise
				headingDistance = distanceClockwise;
			}
			if (headingDistance > 2) {
				// Slowly fall into line with target
			} else if (headingDistance == 0) {
				// Already in line
				return;
			} else {
				// Jump into place; the frame passes no heading of 0, so it goes to the renderer here
				currentAngle = targetAngle;
				drawEngine.setHeading(currentAngle, settings);
			}
			post(tickTask);
		}
	}

	/**
	 * Builds a fresh snapshot and renderer from the new settings, so heading and dark flags set on
	 * the old renderer are not carried over; the period is the second-hand period when shown, else
	 * 15 s.
	 */
	public void setSettings(Settings settings) {
		this.settings = settings;
		clockState = new TimeSnapshot(this.settings);
		drawEngine = new DialRenderer(context, this.settings);
		setPaintClockPeriode((this.settings.showSecondHand ? this.settings.secondPeriodeMillis : 1000 * 15));
	}

	/**
	 * Acts only when given the very Settings object already held (reference comparison); another
	 * instance is ignored. It then resets the period, sets pendingRedraw, recomputes the shared
	 * layout and posts a tick.
	 */
	public void applySettings(Settings settings) {
		if (settings != this.settings) {
			return;
		}
		setPaintClockPeriode((settings.showSecondHand ? settings.secondPeriodeMillis : 1000 * 15));

		pendingRedraw = true;

		DialRenderer.sharedMetrics.computeLayout(settings);
		post(tickTask);
	}

	/**
	 * Returns to live CLOCK mode, reapplies the current settings, clears stopped and draws once,
	 * which restarts the tick chain.
	 */
	public void restartClock(boolean skipAnim) {
		this.skipAnimation = skipAnim;
		setMode(ClockMode.CLOCK);
		// Location, place name and zone are copied before refresh so the snapshot uses them.
		clockState.latitude = this.settings.latitude;
		clockState.longitude = this.settings.longitude;
		clockState.altitude = this.settings.altitude;
		clockState.timeZone = this.settings.timeZone;
		clockState.location = this.settings.cityName;
		clockState.refresh(this.settings);
		applySettings(this.settings);
		stopped = false;
		drawFrame(false);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed. Down freezes the dial at the touch time in ANIM_BY_TOUCH mode;
		// moves only update touchTargetTime, which later frames read; up returns to CLOCK.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchStartX = ((int) event.getX());
			this.touchStartTime = System.currentTimeMillis();
			this.touchTargetTime = this.touchStartTime;
			setMode(ClockMode.ANIM_BY_TOUCH);
			drawFrame(false);
			// Set after the first frame; it picks days (upper half) or hours (lower half) for the
			// whole drag.
			this.touchInLowerHalf = (event.getY() > (super.getHeight() / 2));
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				break;
			}
			long daysDiff = 0;
			// Upper half: a full-width drag spans 730 days. Width 1000 and a 250 px drag give
			// 365*250/1000*2 = 182.5, truncated to 182 days.
			if (!touchInLowerHalf) {
				daysDiff = (long) ((365f * ((int) (event.getX() - touchStartX))
						/ getWidth()) * 2);
			}
			float hoursDiff = 0;
			// Lower half: a full-width drag spans 48 hours; the same 250 px drag is 12 hours, and
			// fractions survive as milliseconds.
			if (touchInLowerHalf) {
				hoursDiff = (24f * (int) (event.getX() - touchStartX)
						/ getWidth()) * 2;
			}
			// 24*3600*1000 fits an int; multiplying by the long daysDiff keeps the product long.
			this.touchTargetTime = touchStartTime + 24 * 3600 * 1000 * daysDiff
					+ (long) (hoursDiff * (60 * 60 * 1000));
			break;
		case MotionEvent.ACTION_UP:
			setMode(ClockMode.CLOCK);
			drawFrame(false);
		// ACTION_UP falls through into default, which only breaks.
		default:
			break;
		}
		return true;

	}

	public Settings getSettings() {
		return settings;
	}

	public DialRenderer getDrawEngine() {
		return drawEngine;
	}

	public void setCachedContext(Context context) {
		this.context = context;
	}

	public Context getCachedContext() {
		return context;
	}

	public void setPaintClockPeriode(int paintClockPeriodMillis) {
		clockPeriod = paintClockPeriodMillis;
	}

	/**
	 * Entering CLOCK drops any time offset; every non-clock mode marks each dial layer dark.
	 */
	public void setMode(ClockMode mode) {
		this.mode = mode;
		if (this.mode == ClockMode.CLOCK) {
			timeOffset = 0;
		}

		boolean dark = (this.mode != ClockMode.CLOCK);
		DialLayer[] elements = drawEngine.elements;
		if (elements != null) {
			for (DialLayer element : elements) {
				element.dark = dark;
			}
		}
	}

	private ClockMode getMode() {
		return mode;
	}

}

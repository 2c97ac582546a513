/*
 * Robolectric tests for the widget update services and receiver, the live wallpaper and the
 * full-screen clock, run with native graphics so rendered pixels can be read. The shadow
 * AppWidgetManager held in home records the views that updates push, which is how the tests see
 * what each widget drew. Cached Settings are cleared before each test so that field changes such
 * as fillBackground or showSecondHand reach only that test's instances. A proxy SurfaceHolder
 * hands the wallpaper a bitmap canvas, and the AsyncTask executor is captured so the receiver's
 * work runs on a thread the test starts.
 */
package ch.zennelin.sunday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import app.model.Settings;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Widget update services and receiver, the live wallpaper and the full-screen clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = app.widget.WidgetsTest.HomeScreen.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getViewFor(id) returns the views last pushed for that widget id, or null before any update.
     */
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void freshSettings() {
        Settings.defaultInstance = Settings.wallpaperInstance = Settings.widget1Instance = Settings.widget2Instance = null;
    }

    /** Places one instance of each widget without drawing it yet. */
    private void placeBothWidgets() {
        // Binding is refused unless allowed. Ids 1 and 2 go to SundayWidget1 and SundayWidget2,
        // and neither has views until an update runs.
        home.setAllowedToBindAppWidgets(true);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        manager.bindAppWidgetIdIfAllowed(1, new ComponentName(app, SundayWidget1.class));
        manager.bindAppWidgetIdIfAllowed(2, new ComponentName(app, SundayWidget2.class));
        assertNull(home.getViewFor(1));
    }

    /** Alpha at (20, 20), outside the round dial, on the background. */
    private int cornerAlpha(int id) {
        ImageView view = home.getViewFor(id).findViewById(R.id.widget_imageview);
        // (20, 20) lies in the corner outside the round dial, so its alpha shows whether the
        // background was filled.
        return Color.alpha(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(20, 20));
    }

    @Test
    public void updateServicesPushTheirWidgetsViews() {
        placeBothWidgets();
        // fillBackground is turned off on the cached widget 2 instance only. Widget 2's corner
        // must then be transparent (alpha 0), while widget 1 keeps its stored value and must be
        // opaque (255).
        Settings.getWidget2(app).fillBackground = false;
        Robolectric.setupService(SundayWidgetUpdateService1.class).onStart(new Intent(), 1);
        assertEquals(255, cornerAlpha(1));
        // Service 1 updates only widget 1, so widget 2 stays without views until service 2 runs.
        assertNull(home.getViewFor(2));
        Robolectric.setupService(SundayWidgetUpdateService2.class).onStart(new Intent(), 1);
        assertEquals(0, cornerAlpha(2));
    }

    @Test
    public void updateReceiverUpdatesBothOffMainThreadAndFinishes() throws Exception {
        placeBothWidgets();
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of being run, so the test can check the state before
        // the background job.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // A hand-built PendingResult lets the test watch, through its shadow's future, when the
        // receiver finishes.
        BroadcastReceiver.PendingResult result = new BroadcastReceiver.PendingResult(
                0, null, null, BroadcastReceiver.PendingResult.TYPE_COMPONENT, false, false, null, 0, 0);
        WidgetUpdateReceiver receiver = new WidgetUpdateReceiver();
        receiver.setPendingResult(result);
        receiver.onReceive(app, new Intent(app, WidgetUpdateReceiver.class));

        // Right after onReceive nothing is drawn and the result is not finished, so the update
        // must happen in the queued task.
        assertNull(home.getViewFor(1));
        ShadowBroadcastPendingResult finished = Shadow.extract(result);
        assertFalse(finished.getFuture().isDone());
        // The queued task runs on a separate thread. The test then waits up to one second for
        // finish and expects views for both widgets.
        Thread worker = new Thread(background.get(0));
        worker.start();
        worker.join();
        finished.getFuture().get(1, TimeUnit.SECONDS);
        assertNotNull(home.getViewFor(1));
        assertNotNull(home.getViewFor(2));
    }

    @Test
    public void wallpaperDrawsItsSettingsWhileVisibleAndStopsWhenHidden() {
        Settings wallpaper = Settings.getWallpaper(app);
        wallpaper.showSecondHand = false;
        wallpaper.prefs.edit().putBoolean("cb_col_background", true).putInt("val_col_background", 0xFF123456).commit();
        Bitmap surface = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        // A one-element array so the lambda can count lockCanvas calls.
        int[] frames = {0};
        // Robolectric gives wallpapers no surface: this holder hands out the bitmap's canvas.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frames[0]++;
                        return new Canvas(surface);
                    }
                    // All other SurfaceHolder calls return null.
                    return null;
                });
        SundayWallpaper service = Robolectric.setupService(SundayWallpaper.class);
        assertTrue(service.onCreateEngine() instanceof SundayWallpaper.ClockEngine);
        // An anonymous subclass overrides getSurfaceHolder so that the engine draws into the
        // proxy. The engine from onCreateEngine is only type-checked.
        SundayWallpaper.ClockEngine engine = service.new ClockEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };

        // Becoming visible draws one frame at once.
        engine.onVisibilityChanged(true);
        assertEquals(1, frames[0]);
        // the whole surface gets the wallpaper set's background colour
        assertEquals(0xFF123456, surface.getPixel(0, 0));
        // without the second hand it ticks at the next 15 s boundary, at most 15 s away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        int ticked = frames[0];
        assertTrue(ticked > 1);

        // After hiding, five minutes of looper time must add no frames, so no tick may stay
        // scheduled.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(ticked, frames[0]);
    }

    @Test
    public void setWallpaperMenuNamesTheLiveWallpaper() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_set_wallpaper);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(main, SundayWallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void fullscreenShowsDialAloneAndFollowsScreenOnOff() {
        ActivityMainFullscreen fullscreen = Robolectric.buildActivity(ActivityMainFullscreen.class).setup().get();
        ViewGroup content = fullscreen.findViewById(android.R.id.content);
        // The content holds the clock view as its only child, there is no action bar, and
        // FLAG_FULLSCREEN is set on the window.
        assertEquals(1, content.getChildCount());
        assertSame(fullscreen.clockView, content.getChildAt(0));
        assertNull(fullscreen.getActionBar());
        assertTrue((fullscreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(fullscreen.clockView.stopped);

        // Screen-off and screen-on broadcasts, delivered by idling, must stop and restart the
        // clock while the activity stays resumed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fullscreen.clockView.stopped);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fullscreen.clockView.stopped);
    }
}

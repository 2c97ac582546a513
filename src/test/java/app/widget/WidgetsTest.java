/*
 * Checks the two Sunday home-screen widget providers end to end under Robolectric. A widget is
 * created through the shadow app-widget manager, intents are handed straight to its provider's
 * onReceive, and the bitmap in the rendered ImageView is read back. The alarm shadow records the
 * repeating redraw alarm, which the tests fire, drain or expect to be cancelled. Widget settings
 * live in static instances, so they are cleared before every test and edited in place to steer
 * what the next update draws.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.model.Settings;
import ch.zennelin.sunday.ActivityMain;
import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayWidget1;
import ch.zennelin.sunday.SundayWidget2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The two home-screen widgets, with Robolectric's app-widget and alarm managers as the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetsTest.HomeScreen.class)
public class WidgetsTest {
    /** Robolectric's app-widget manager, which also shows views pushed for a provider to its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every widget id bound to the provider and reuses the per-id update, so
            // getViewFor, and with it image(), sees what the provider pushed by component.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager home = shadowOf(manager);
    /**
     * getNextScheduledAlarm removes the alarm it returns, while peekNextScheduledAlarm leaves it
     * in place; the tests rely on that difference.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

    @Before
    public void freshSettings() {
        // Clearing the static instances keeps changes such as drawText or fillBackground, made by
        // an earlier test, from reaching this one.
        Settings.defaultInstance = Settings.widget1Instance = Settings.widget2Instance = null;
    }

    private Bitmap image(int id) {
        ImageView view = home.getViewFor(id).findViewById(R.id.widget_imageview);
        // The cast expects the provider to have set a bitmap on the image view; any other drawable
        // type throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int id, Intent intent) {
        // Calls the provider bound to the widget directly and synchronously, without broadcast
        // delivery, so the new image can be read right after.
        home.getAppWidgetProviderFor(id).onReceive(app, intent);
    }

    private void send(int id, String action) {
        send(id, new Intent(action));
    }

    private void resize(int id, int minWidth, int maxHeight) {
        // Sends the options-changed intent a host sends on resize, with only min width and max
        // height filled, the two values the size checks read.
        send(id, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size(minWidth, maxHeight)));
    }

    private Bitmap draw(int id, boolean text, String name) {
        // Always edits the widget 1 settings and sends widget 1's update action, so it only makes
        // sense with a SundayWidget1 id.
        Settings.getWidget1(app).drawText = text;
        Settings.getWidget1(app).widgetName = name;
        send(id, "ch.example.updateSundayWidget1");
        return image(id);
    }

    private Bundle size(int minWidth, int maxHeight) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        return options;
    }

    @Test
    public void updateDrawsDialAtHostSizeAndArmsMinuteAlarm() {
        // Creating the widget already runs the provider's first update; with no host options yet,
        // the dial comes out 480 by 480.
        int id = home.createWidget(SundayWidget1.class, R.layout.widget);
        Bitmap dial = image(id);
        assertEquals(480, dial.getWidth());
        assertEquals(480, dial.getHeight());
        // Comparing with a blank bitmap of the same size shows that something was drawn.
        assertFalse(dial.sameAs(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The redraw alarm repeats every 60000 ms, one minute, and carries the same action that
        // draw() sends.
        assertEquals(60000, alarm.interval);
        assertEquals("ch.example.updateSundayWidget1", shadowOf(alarm.operation).getSavedIntent().getAction());

        // the host's size (portrait: min width, max height; 1 dp = 1 px at mdpi) comes with the next update
        manager.updateAppWidgetOptions(id, size(200, 300));
        // The stored options are only picked up by this ordinary update, which turns the 480 by
        // 480 image into 200 by 300.
        send(id, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertEquals(200, image(id).getWidth());
        assertEquals(300, image(id).getHeight());
    }

    @Test
    public void eachWidgetDrawsItsOwnSettingsNameAndText() {
        // Set before creation, so widget 2's very first drawing already leaves the background
        // transparent.
        Settings.getWidget2(app).fillBackground = false;
        int id1 = home.createWidget(SundayWidget1.class, R.layout.widget);
        int id2 = home.createWidget(SundayWidget2.class, R.layout.widget);
        // (20, 20) lies outside the round dial, on the background
        assertNotEquals(0, Color.alpha(image(id1).getPixel(20, 20)));
        // Alpha 0 there means widget 2 painted nothing outside the dial, while widget 1 filled it.
        assertEquals(0, Color.alpha(image(id2).getPixel(20, 20)));

        assertFalse(draw(id1, true, "Alpha").sameAs(draw(id1, true, "Omega")));
        // without text the name is not drawn (the pair is redrawn if the minute turned in between)
        long minute;
        Bitmap alpha, omega;
        // Both drawings must fall in the same minute so the clock hands match; if the minute count
        // moves between the start and the end of the pair, say from 1000 to 1001, the pair is
        // drawn again.
        do {
            minute = System.currentTimeMillis() / 60000;
            alpha = draw(id1, false, "Alpha");
            omega = draw(id1, false, "Omega");
        } while (minute != System.currentTimeMillis() / 60000);
        assertTrue(alpha.sameAs(omega));
    }

    @Test
    public void alarmRedrawsScreenOnRearmsAndTapOpensMain() {
        int id = home.createWidget(SundayWidget1.class, R.layout.widget);
        Bitmap first = image(id);
        // Firing the alarm sends its stored intent, and idle() lets the main looper deliver it;
        // assertNotSame only shows that a new Bitmap object was made, not that its pixels differ.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertNotSame(first, image(id));

        // For each action, the while loop below empties the alarm list, so the check can only see
        // an alarm set in answer to that broadcast.
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            while (alarms.getNextScheduledAlarm() != null) ;
            // Goes through the application's registered receivers, unlike send(), which calls the
            // provider directly.
            app.sendBroadcast(new Intent(action));
            idle();
            assertEquals("ch.example.updateSundayWidget1",
                    shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
        }

        // Clicking the widget's root view fires its click intent; the started activity is then
        // read from the application shadow.
        home.getViewFor(id).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());
        // Widget 1 marks itself as the caller with 1; 0 is the default returned when the extra is
        // missing.
        assertEquals(1, started.getIntExtra("caller widget", 0));
    }

    @Test
    public void removingLastWidgetCancelsAlarm() {
        int id = home.createWidget(SundayWidget2.class, R.layout.widget);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The platform sends this action when a provider's last widget is removed, and the single
        // alarm must go with it.
        send(id, AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void sizeChangeStoresSizeAndRedraws() {
        int id = home.createWidget(SundayWidget2.class, R.layout.widget);
        resize(id, 250, 150);
        // The provider keeps the new size in the widget2 preferences under bmpWidth and bmpHeight,
        // and redraws at that size at once.
        assertEquals(250, app.getSharedPreferences("widget2", 0).getInt("bmpWidth", 0));
        assertEquals(150, app.getSharedPreferences("widget2", 0).getInt("bmpHeight", 0));
        assertEquals(250, image(id).getWidth());
        assertEquals(150, image(id).getHeight());

        // sides of 100 px or less keep the stored size
        resize(id, 90, 400);
        // The 90 px width is rejected, so the width stays at the stored 250.
        assertEquals(250, image(id).getWidth());
    }
}

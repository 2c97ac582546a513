/*
 * Renders the home-screen widget as a single dial bitmap and keeps it current. buildViews loads
 * the widget's settings by widgetId and draws the dial into a bitmap sized from stored or live
 * widget options. It also attaches a tap broadcast and re-arms a repeating one-minute alarm.
 * updateWidget pushes that result to every placed instance of widgetClass. The alarm broadcasts
 * the subclass's action, which onReceive routes back to updateWidget, so each redraw also
 * schedules the next tick. The bitmap size is shared through the size fields and a per-widget
 * preferences file that storeSize writes and buildViews reads.
 */
package app.widget;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.model.ClockPalette;
import app.model.LocaleHelper;
import app.model.Settings;
import app.solar.TimeSnapshot;
import app.view.dial.DialRenderer;
import ch.zennelin.sunday.ActivityMain;
import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayWidget1;
import ch.zennelin.sunday.SundayWidget2;

import java.util.Calendar;

/**
 * Subclasses supply widgetId, the alarm action and their own provider class. A widgetId of 1
 * selects widget 1 settings, and any other value selects widget 2 settings.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Bitmap size in pixels, starting at 480 square. buildViews replaces it with the stored size,
     * and applySizeOptions replaces it when the widget reports more than 100 px each way.
     */
    public int bitmapWidth = 480;
    public int bitmapHeight = 480;
    public int widgetId;
    /**
     * Copied from the widget settings in buildViews and drawn as the dial's city label.
     */
    public String locationName = "";

    public String action;
    public Class widgetClass;

    public BaseWidgetProvider(int widgetId, String action, Class widgetClass) {
        super();
        this.widgetId = widgetId;
        this.action = action;
        this.widgetClass = widgetClass;
    }

    /**
     * Truncates toward zero: at 480 dpi the scale is 3, so 100 dp gives 300 px, and 33.5 px would
     * give 33.
     */
    public static int dpToPx(int dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f; // equals the display density
        return (int) (scale * dp);
    }

    /**
     * Uses fresh provider instances for both widget kinds. Each one pushes views only if instances
     * of that kind are placed.
     */
    public static void updateAll(Context context) {
        SundayWidget1 widget = new SundayWidget1();
        widget.updateWidget(context);

        SundayWidget2 widget2 = new SundayWidget2();
        widget2.updateWidget(context);
    }

    /**
     * Views are built and pushed only when at least one instance is placed. Exceptions are printed
     * rather than rethrown, so broadcast handling carries on.
     */
    public void updateWidget(Context context) {
        try {
            ComponentName watchWidget = new ComponentName(context, widgetClass);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(watchWidget);
            if (appWidgetIds.length > 0) {
                appWidgetManager.updateAppWidget(watchWidget, buildViews(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always returns the widget layout. If drawing throws, the error is printed and the views come
     * back without the bitmap or click intent, and scheduleUpdates still runs afterwards.
     */
    public final RemoteViews buildViews(Context context) {
        context = LocaleHelper.applySavedLocale(context);

        Settings widgetSettings = widgetId == 1 ? Settings.getWidget1(context) : Settings.getWidget2(context);
        locationName = widgetSettings.widgetName;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        try {
            context = LocaleHelper.applySavedLocale(context);

            Settings displaySettings = widgetId == 1 ? Settings.getWidget1(context) : Settings.getWidget2(context);

            TimeSnapshot clock = new TimeSnapshot(displaySettings);
            DialRenderer dialView = new DialRenderer(context, displaySettings);

            // Written by storeSize into a file named per widget, for example "widget1". Both sides
            // default to 480 until something is stored.
            SharedPreferences preferences = context.getSharedPreferences("widget" + widgetId, Context.MODE_PRIVATE);
            bitmapWidth = preferences.getInt("bmpWidth", 480);
            bitmapHeight = preferences.getInt("bmpHeight", 480);

            //If Android version is 4.1 or newer
            if (Build.VERSION.SDK_INT >= 16) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, widgetClass);

                int[] ids = appWidgetManager.getAppWidgetIds(componentName);

                // Live options are read only when exactly one instance is placed. With several
                // instances the stored size is used, since updateWidget pushes one bitmap to all
                // of them.
                if (ids.length == 1) {
                    Bundle myOptions = appWidgetManager.getAppWidgetOptions(ids[0]);
                    applySizeOptions(context, myOptions);
                }
            }

            // At the default 480 by 480, four bytes per pixel make 921,600 bytes.
            Bitmap dialBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas dialCanvas = new Canvas(dialBitmap);

            long now = System.currentTimeMillis();
            // Rounds down to the start of the minute, so 12:34:56.789 becomes 12:34:00.000. The
            // drawn time then moves in whole minutes, in step with the 60 s alarm.
            clock.lastUpdate = now - now % 60000L;
            clock.refresh(displaySettings);

            // Widget-only overrides applied before drawing. Background fill and the two text
            // layers follow the settings, the label gets locationName, and the background is
            // always rounded.
            dialView.twilightLayer.drawBackground = displaySettings.fillBackground;
            dialView.labelElement.visible = displaySettings.drawText;
            dialView.labelElement.cityName = locationName;
            dialView.dateTextLayer.visible = displaySettings.drawText;
            dialView.twilightLayer.roundedBackground = true;
            dialView.draw(dialCanvas, clock, true, ClockPalette.create(displaySettings), displaySettings);

            remoteViews.setImageViewBitmap(R.id.widget_imageview, dialBitmap);
            // A tap broadcasts the show action back to this provider class. onReceive turns that
            // into starting ActivityMain with this widget's id.
            Intent intent = new Intent(context, widgetClass);
            intent.setAction("com.example.sunday.showSunday");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        scheduleUpdates(context);

        return remoteViews;
    }

    /**
     * Cancels the repeating alarm when the last instance is removed. The intent's class and action
     * must match those in scheduleUpdates, or the cancel would not find the same alarm.
     */
    @Override
    public void onDisabled(Context context) {

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, widgetClass);
        intent.setAction(action);
        PendingIntent pPendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mAlarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) mAlarmManager.cancel(pPendingIntent);

        super.onDisabled(context);
    }

    /**
     * Keeps the size computed by applySizeOptions so buildViews can fall back on it when it cannot
     * read options itself. commit writes synchronously before the redraw that follows.
     */
    @TargetApi(16)
    public final void storeSize(Context context, Bundle newOptions) {
        applySizeOptions(context, newOptions);

        SharedPreferences.Editor sPrefs = context.getSharedPreferences("widget" + widgetId, Context.MODE_PRIVATE).edit();
        sPrefs.putInt("bmpWidth", bitmapWidth);
        sPrefs.putInt("bmpHeight", bitmapHeight);
        sPrefs.commit();
    }

    /**
     * The first tick comes one second from now, then one every 60,000 ms on the RTC clock, which
     * does not wake a sleeping device. setRepeating replaces any alarm set for an equal intent, so
     * repeated calls reset the schedule instead of adding alarms.
     */
    public final void scheduleUpdates(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 1);

        Intent intentWatchWidget = new Intent(context, widgetClass);
        intentWatchWidget.setAction(action);
        PendingIntent pPendingIntent = PendingIntent.getBroadcast(context, 0, intentWatchWidget, PendingIntent.FLAG_CANCEL_CURRENT);

        // Get the AlarmManager service
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (mAlarmManager != null) {
            try {
                // If setting the alarm throws, the error is dropped, and the widget then refreshes
                // only on other broadcasts.
                mAlarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 60000, pPendingIntent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The new size is stored first, so the redraw below uses it.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        storeSize(context, newOptions);

        updateWidget(context);
    }

    /**
     * Option sizes are in dp. Portrait uses min width and max height, while landscape uses max
     * width and min height. For example, at 320 dpi (scale 2), a portrait 110 by 180 dp gives 220
     * by 360 px and is applied. A 40 dp width gives 80 px, so the previous size is kept. Missing
     * keys read as 0 and are ignored the same way.
     */
    public final void applySizeOptions(Context context, Bundle newOptions) {
        if (newOptions == null)
            return;

        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        //determine the size according to portrait or landscape
        int widgetWidth = isLandscape ? maxWidth : minWidth;
        int widgetHeight = isLandscape ? minHeight : maxHeight;

        //convert dp to pixels
        widgetWidth = dpToPx(widgetWidth, context);
        widgetHeight = dpToPx(widgetHeight, context);

        //ignore sizes that are too small
        if (widgetWidth > 100 && widgetHeight > 100) {
            bitmapWidth = widgetWidth;
            bitmapHeight = widgetHeight;
        }
    }

    /**
     * Redraws the remaining instances after a removal; updateWidget pushes nothing if none remain.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (appWidgetIds.length > 0) updateWidget(context);
    }

    /**
     * Arms the alarm on the application context when the first instance is placed.
     */
    @Override
    public void onEnabled(Context context) {
        scheduleUpdates(context.getApplicationContext());

        super.onEnabled(context);
    }

    /**
     * Dispatches on the intent's action. The alarm action redraws the widget. Screen-on and unlock
     * re-arm the alarm. The tap action starts ActivityMain in a new task, which starting from a
     * non-activity context requires, with the widget id under "caller widget". Any other action
     * goes to the framework, which dispatches onUpdate, onDeleted and the other callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(action)) {
            updateWidget(context);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) ||
                intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            scheduleUpdates(context);
        } else if (intent.getAction().equals("com.example.sunday.showSunday")) {
            Intent intentStartApp = new Intent(context, ActivityMain.class);
            intentStartApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentStartApp.putExtra("caller widget", widgetId);
            context.startActivity(intentStartApp);
        } else
            super.onReceive(context, intent);
    }

    /**
     * When exactly one instance is placed, its current size is stored before drawing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //If Android version is 4.1 or newer
        if (Build.VERSION.SDK_INT >= 16 && appWidgetIds != null && appWidgetIds.length == 1) {
            Bundle myOptions = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetIds[0]);
            storeSize(context, myOptions);
        }

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            ComponentName thisWidget = new ComponentName(context, widgetClass);
            RemoteViews remoteViews = buildViews(context);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }

        // Registering this receiver at runtime on the application context is how screen-on and
        // unlock broadcasts reach onReceive.
        IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        context.getApplicationContext().registerReceiver(this, onFilter);

        IntentFilter presentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        context.getApplicationContext().registerReceiver(this, presentFilter);
    }
}

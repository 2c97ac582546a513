/*
 * Robolectric tests for the splash and main screens. start() runs the full activity lifecycle and
 * then drains the main looper, so posted work such as dialogs and handler callbacks has run before
 * the assertions. setUp clears the four cached Settings instances so preferences from earlier
 * tests do not carry over. tearDown restores the default Locale that the language tests change.
 * Menu actions go through click, which drives the toolbar's menu and idles again, and
 * clickAndGetStarted reads back the class of the activity that a click launched.
 */
package ch.zennelin.sunday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.Toolbar;

import app.model.ClockPalette;
import app.model.Settings;
import app.widget.ClockMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.TimeZone;

import e.a.a.f;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Milliseconds in one day (24 × 3600 × 1000 = 86,400,000), used to check the three-day
     * reminder interval.
     */
    static final long DAY = 24L * 3600 * 1000;
    Application app;
    Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Kept so tearDown can put back the process-wide default after a test switches language.
        locale = Locale.getDefault();
        // the settings singletons would keep the previous test's preferences
        Settings.defaultInstance = null;
        Settings.wallpaperInstance = null;
        Settings.widget1Instance = null;
        Settings.widget2Instance = null;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    void idle() {
        // Runs everything queued on the paused main looper. Without it, posted dialogs, delayed
        // starts and click handlers would not have run yet when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void saveLocation() {
        // Stores a fixed place into the default set. locationDialogOncePerStartUntilLocationSaved
        // shows that once a place is saved, a start adds no location dialog, so tests that call
        // this first see the main screen without it.
        Settings.getDefault(app).saveLocation(app, 47.5f, 7.6f, 16, "Basel", TimeZone.getTimeZone("Europe/Zurich"));
    }

    ActivityController<ActivityMain> start() {
        // setup drives create, start, post-create, resume and visible, and idle then runs whatever
        // those steps posted.
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return c;
    }

    SharedPreferences reminderPrefs() {
        // The preferences file holding remindTime, the epoch milliseconds at which the donation
        // reminder is next due.
        return app.getSharedPreferences("donation_reminder", Context.MODE_PRIVATE);
    }

    /** Clicks an item of the options menu the action bar shows. */
    void click(ActivityMain a, int id) {
        // The menu is read from the toolbar with id action_bar, so this only works while that
        // toolbar carries the options menu.
        Menu menu = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
        assertNotNull(menu.findItem(id));
        // performIdentifierAction returns false when nothing handles the id, so an unhandled item
        // fails the test here rather than later.
        assertTrue(menu.performIdentifierAction(id, 0));
        idle();
    }

    Class<?> clickAndGetStarted(ActivityMain a, int id) throws Exception {
        click(a, id);
        // Pops the oldest intent queued by startActivity. If the click started nothing, it is null
        // and the next line throws.
        Intent started = shadowOf(a).getNextStartedActivity();
        return Class.forName(started.getComponent().getClassName());
    }

    @Test
    public void splashShowsDialBackgroundThenOpensMain() {
        // The content root's second child carries the dial background, whose colour must equal the
        // hand colour of the default set's palette.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewGroup content = c.get().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        ColorDrawable bg = (ColorDrawable) root.getChildAt(1).getBackground();
        assertEquals(ClockPalette.create(Settings.getDefault(app)).handColor, bg.getColor());
        // The splash hands over to the main screen through posted work, so the started intent and
        // the finishing state only appear after idling.
        idle();
        assertEquals(ActivityMain.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void clockRunsWhileResumed() {
        // A saved location keeps the location dialog from appearing, so only the clock's running
        // state is under test.
        saveLocation();
        ActivityController<ActivityMain> c = start();
        SundayView clock = c.get().clockView;
        assertNotNull(clock);
        assertFalse(clock.stopped);
        assertEquals(ClockMode.CLOCK, clock.mode);
        // pause must set stopped and resume must clear it, so the clock only runs while the screen
        // is resumed.
        c.pause();
        assertTrue(clock.stopped);
        c.resume();
        assertFalse(clock.stopped);
    }

    @Test
    public void savedPlaceShowsOnTheDialOnReturn() {
        ActivityController<ActivityMain> c = start();
        // The place is saved while the screen is paused, so its name can reach clockState only if
        // resume reloads the settings.
        c.pause();
        saveLocation();
        c.resume();
        assertEquals("Basel", c.get().clockView.clockState.location);
    }

    @Test
    public void locationDialogOncePerStartUntilLocationSaved() throws Exception {
        ActivityMain a = start().get();
        // With no saved location, a start shows exactly one dialog, and each of its three buttons
        // carries a left compound drawable.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            assertNotNull(dialog.getButton(which).getCompoundDrawables()[0]);
        }
        // automatic: the location permission check asks for the permission
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With GPS enabled, the positive button leads to a permission request with request code
        // 61.
        assertEquals(61, shadowOf(a).getLastRequestedPermission().requestCode);

        // manual opens the manual location screen
        ActivityMain b = start().get();
        // A second start with still no location shows the dialog again, raising the count of shown
        // dialogs to 2. Its negative button then opens ActivityLocationManual.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ActivityLocationManual.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        saveLocation();
        start();
        // Once a place is saved, a third start adds no dialog, so the count stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void donationReminderEveryThreeDaysUntilDonated() {
        saveLocation();
        long now = System.currentTimeMillis();
        ActivityController<ActivityMain> c = start();
        // The first start only schedules the reminder: remindTime becomes now plus 3 × DAY
        // (259,200,000 ms), within one minute, and no dialog is shown.
        long remind = reminderPrefs().getLong("remindTime", 0);
        assertTrue(Math.abs(remind - now - 3 * DAY) < 60000);
        assertNull(ShadowDialog.getLatestDialog());

        // Setting remindTime one millisecond in the past makes the next resume find the reminder
        // due. It shows the dialog and moves remindTime about three days ahead again.
        reminderPrefs().edit().putLong("remindTime", now - 1).commit();
        c.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(reminderPrefs().getLong("remindTime", 0) > now + 3 * DAY - 60000);
        Button donate = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.donations__google_android_market_donate_button), donate.getText().toString());
        assertEquals(app.getString(R.string.alert_set_location_cancel), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        donate.performClick();
        idle();
        assertEquals(ActivityDonate.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        // After f.recordPayment(app), a due remindTime brings no further dialog: the shown count
        // stays at the one reminder above, and remindTime is left at now - 1.
        f.recordPayment(app);
        reminderPrefs().edit().putLong("remindTime", now - 1).commit();
        c.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(now - 1, reminderPrefs().getLong("remindTime", 0));
    }

    @Test
    public void menuOpensScreens() throws Exception {
        saveLocation();
        ActivityMain a = start().get();
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.menu_preferences_app_1, R.id.menu_preferences_wallpaper_1, R.id.menu_preferences_widget1_1,
                R.id.menu_preferences_widget2_1, R.id.menu_suncompass, R.id.menu_help, R.id.menu_about,
                R.id.menu_donate, R.id.menu_fullscreen};
        Class<?>[] screens = {ActivityPreferencesApp.class, ActivityPreferencesWallpaper.class, ActivityPreferencesWidget1.class,
                ActivityPreferencesWidget2.class, ActivitySunCompass.class, ActivityHelp.class, ActivityAbout.class,
                ActivityDonate.class, ActivityMainFullscreen.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i], clickAndGetStarted(a, ids[i]));
        }

        // Set wallpaper sends the live-wallpaper change action with SundayWallpaper as the
        // component extra.
        click(a, R.id.menu_set_wallpaper);
        Intent wallpaper = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(a, SundayWallpaper.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Share starts a chooser whose wrapped intent carries share_subject as subject and text
        // beginning with share_text.
        click(a, R.id.menu_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_subject), share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(app.getString(R.string.share_text)));
    }

    @Test
    public void menuAnimationCyclesModes() {
        saveLocation();
        ActivityMain a = start().get();
        // Each press of the animation item advances the mode in this order, so the third press
        // returns to CLOCK.
        ClockMode[] cycle = {ClockMode.DEMO_DAY_MOVEMENT, ClockMode.DMO_YEAR_MOVEMENT, ClockMode.CLOCK};
        for (ClockMode mode : cycle) {
            click(a, R.id.menu_animation);
            assertEquals(mode, a.clockView.mode);
        }
    }

    @Test
    public void menuCompassNeedsBothSensors() throws Exception {
        saveLocation();
        ActivityMain a = start().get();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With only an accelerometer, the compass item starts nothing and toasts msg_no_compass.
        // After a magnetic field sensor is added, the same item starts ActivityCompass.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        click(a, R.id.menu_compass);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.msg_no_compass), ShadowToast.getTextOfLatestToast());

        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        assertEquals(ActivityCompass.class, clickAndGetStarted(a, R.id.menu_compass));
    }

    @Test
    public void menuRatingFallsBackToWebPage() {
        saveLocation();
        ActivityMain a = start().get();
        click(a, R.id.menu_rating);
        // When nothing can fail to resolve, the rating item starts the market: link.
        assertEquals("market://details?id=ch.zennelin.sunday", shadowOf(a).getNextStartedActivity().getDataString());

        // without a market app the market link fails and the web page is opened
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=ch.zennelin.sunday"));
        // checkActivities(true) makes startActivity fail for intents that nothing resolves. Only
        // the https link is given a ResolveInfo, so the second click must fall back to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        click(a, R.id.menu_rating);
        assertEquals(web.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void languagePreviewCancelSaveAndNextStart() {
        saveLocation();
        ActivityController<ActivityMain> c = start();
        ActivityMain a = c.get();
        click(a, R.id.menu_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        // The language list has 11 entries. german becomes the index of the last item ending in
        // "Deutsch" and stays -1 if none does.
        assertEquals(11, items.getCount());
        int german = -1;
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().endsWith("Deutsch")) {
                german = i;
            }
        }
        // a choice previews at once, cancel restores the previous language
        shadowOf(dialog).clickOnItem(german);
        assertEquals("de", a.getResources().getConfiguration().locale.getLanguage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());

        // back restores it too
        click(a, R.id.menu_language);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(german);
        // cancel() is what the back key triggers on a dialog, and it must restore the previous
        // language as well.
        dialog.cancel();
        idle();
        assertEquals("en", a.getResources().getConfiguration().locale.getLanguage());

        // OK saves it and recreates the screen in it
        click(a, R.id.menu_language);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(german);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK stores the code under customLanguage in basic_settings. The old instance is
        // destroyed, and the controller's current activity, now the recreated one, runs in German.
        assertEquals("de", app.getSharedPreferences("basic_settings", Context.MODE_PRIVATE).getString("customLanguage", null));
        assertTrue(a.isDestroyed());
        assertEquals("de", c.get().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void savedLanguageAppliedAtStart() {
        saveLocation();
        // A customLanguage written before start is applied on creation: text_direction then
        // resolves to the right-to-left value "RTL".
        app.getSharedPreferences("basic_settings", Context.MODE_PRIVATE).edit().putString("customLanguage", "ar").commit();
        ActivityMain a = start().get();
        assertEquals("RTL", a.getString(R.string.text_direction));
    }

    @Test
    public void helpAndAboutShowTheirAssetPages() throws Exception {
        Class<?>[] screens = {ActivityHelp.class, ActivityAbout.class};
        String[] pages = {"help.html", "about.html"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass turns Class<?> into Class<? extends Activity> so that buildActivity
            // accepts it.
            android.app.Activity a = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class)).setup().get();
            WebView web = a.findViewById(R.id.webview);
            // Each screen loads its page from the app assets. Reading a positive first byte
            // confirms the asset exists and is not empty.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(app.getAssets().open(pages[i]).read() > 0);
        }
    }
}

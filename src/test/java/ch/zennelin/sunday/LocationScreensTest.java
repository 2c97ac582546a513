/*
 * Drives the automatic and manual location screens with Robolectric's location, permission, dialog
 * and toast shadows. Each test starts with cleared static Settings instances, both providers
 * enabled and fine location granted, then changes what it needs. Positions are injected with
 * simulateLocation, and the main looper is idled so the listeners' work runs. Place lookups go to
 * a shadow Geocoder, and the test polls until the lookup thread has posted its answer.
 */
package ch.zennelin.sunday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.draw.DateTextLayer;
import app.model.Settings;
import app.model.TimeZoneEntry;
import app.widget.AutoLocationClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * A fixed base time in epoch milliseconds, so the shown date and the gaps of a few seconds
     * between positions are reproducible.
     */
    private static final long T = 1_700_000_000_000L;
    private Application app;
    private LocationManager lm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // All four Settings sets are static instances; clearing them keeps one test's saved
        // location from showing up in the next.
        Settings.defaultInstance = Settings.wallpaperInstance = Settings.widget1Instance = Settings.widget2Instance = null;
        // Every test starts with both providers on and the permission granted, and switches these
        // off where it tests the other path.
        providers(true);
        shadowOf(app).grantPermissions(FINE);
    }

    private void providers(boolean on) {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private <T extends Activity> T start(Class<T> screen, int settingsNumber) {
        // The SettingsNumber extra picks the Settings set the screen edits: these tests use 0 for
        // default, 1 for wallpaper, 2 for widget 1 and 3 for widget 2.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("SettingsNumber", settingsNumber)).setup().get();
    }

    private void fix(String provider, double lat, double lon, float accuracy, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(time);
        // The shadow hands the location to the listeners registered for its provider, and idle()
        // then runs whatever they posted to the main looper.
        shadowOf(lm).simulateLocation(l);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    // --- automatic screen

    @Test
    public void providersOffOfferLocationSettings() {
        providers(false);
        // Built without setup(), the activity only hosts the listener and its dialog.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).get();
        // Calls the listener as if its positive button was pressed; with providers off, it must
        // offer the location settings instead of opening the screen.
        new AutoLocationClickListener(main).onClick(null, DialogInterface.BUTTON_POSITIVE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_network_not_enabled), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The location settings screen must be the only activity started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the open screen asks again on resume; cancel closes it
        ActivityLocationAuto auto = start(ActivityLocationAuto.class, 0);
        // The open screen checks providers again on resume and shows the same dialog, whose
        // negative button closes the screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(auto.isFinishing());
    }

    @Test
    public void permissionIsAskedForThenScreenOpens() {
        shadowOf(app).denyPermissions(FINE);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).get();
        ActivityLocationAuto.startAutoLocation(main, 0);
        // With the permission denied and no rationale flag, the request is made at once with code
        // 61; the platform records it as its request-permissions activity.
        assertEquals(61, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the rationale flag set, a titled dialog comes first, and nothing is requested until
        // its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        ActivityMain main2 = Robolectric.buildActivity(ActivityMain.class).get();
        ActivityLocationAuto.startAutoLocation(main2, 0);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dlg_loc_permission_title), shadowOf(rationale).getTitle().toString());
        assertNull(shadowOf(main2).getLastRequestedPermission());
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        assertEquals(FINE, shadowOf(main2).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(61, shadowOf(main2).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(FINE);
        // Delivering the granted result with the same code to the first activity opens the
        // automatic screen for the set number passed to startAutoLocation.
        main.onRequestPermissionsResult(61, new String[] {FINE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLocationAuto.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("SettingsNumber", -1));
    }

    @Test
    public void fixesAreShownAndFiltered() {
        ActivityLocationAuto auto = start(ActivityLocationAuto.class, 2);
        assertEquals(app.getString(R.string.title_loc_auto_widget1), auto.getTitle().toString());
        // Before any position arrives, the set button is off and the progress bar shows.
        assertFalse(auto.setButton.isEnabled());
        assertEquals(View.VISIBLE, auto.findViewById(R.id.progressbar).getVisibility());

        fix(LocationManager.NETWORK_PROVIDER, 47.3769, 8.5417, 30.7f, T);
        // The provider name is shown capitalised: network becomes Network, gps becomes Gps.
        assertEquals("Network", text(auto, R.id.loc_source));
        // Accuracy is cut to whole metres: 30.7 shows as 30 m, not 31.
        assertEquals("30 m", text(auto, R.id.loc_accuracy));
        // Coordinates show three decimals, rounded: 8.5417 gives 8.542 and 47.3769 gives 47.377.
        assertEquals("8.542", text(auto, R.id.loc_longitude));
        assertEquals("47.377", text(auto, R.id.loc_latitude));
        assertEquals(new Date(T).toString(), text(auto, R.id.loc_date));
        // The first position enables the set button and hides the progress bar.
        assertTrue(auto.setButton.isEnabled());
        assertEquals(View.GONE, auto.findViewById(R.id.progressbar).getVisibility());

        // a less accurate fix within 10 s is dropped, a later one is taken
        fix(LocationManager.GPS_PROVIDER, 1, 2, 50f, T + 5000);
        // Arriving 5 s later with 50 m against 30.7 m, this position is dropped; the one 11 s
        // after the first is accepted although it is just as inaccurate.
        assertEquals("Network", text(auto, R.id.loc_source));
        fix(LocationManager.GPS_PROVIDER, 1, 2, 50f, T + 11000);
        assertEquals("Gps", text(auto, R.id.loc_source));
    }

    /**
     * Replaces Geocoder.getFromLocation in the tests that name it: it remembers the calling thread
     * and answers with one address in Zurich, or with none west of longitude -20.
     */
    @Implements(Geocoder.class)
    public static class PlaceAnswer {
        /**
         * Volatile because it is written on the lookup thread and read on the test thread.
         */
        static volatile Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            caller = Thread.currentThread();
            // no place at sea
            if (longitude < -20) return Collections.emptyList();
            Address address = new Address(Locale.US);
            address.setLocality("Zurich");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceAnswer.class)
    public void nearestPlaceComesFromGeocoderOrNoNetworkText() throws InterruptedException {
        ActivityLocationAuto auto = start(ActivityLocationAuto.class, 0);
        fix(LocationManager.NETWORK_PROVIDER, 47.3769, 8.5417, 30f, T);
        awaitAddress(auto, "Zurich");
        // The lookup must not run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), PlaceAnswer.caller);

        // A null active network means no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityLocationAuto offline = start(ActivityLocationAuto.class, 0);
        fix(LocationManager.NETWORK_PROVIDER, 47.3769, 8.5417, 30f, T);
        // Without a network, the toast and the no-city text appear right after the position, with
        // no waiting.
        assertEquals(app.getString(R.string.loc_no_network_no_city), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.loc_no_city_gps), text(offline, R.id.loc_address));
    }

    /** Waits for the lookup thread to post the place. */
    private static void awaitAddress(ActivityLocationAuto auto, String expected) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds: the sleep gives the lookup thread
        // time, and idle() runs what it posted to the main looper. The last assert reports the
        // final text if it never matched.
        for (int i = 0; i < 500 && !expected.equals(text(auto, R.id.loc_address)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, text(auto, R.id.loc_address));
    }

    @Test
    @Config(shadows = PlaceAnswer.class)
    public void aFixWithoutPlaceShowsAndSavesThePositionLabel() throws InterruptedException {
        ActivityLocationAuto auto = start(ActivityLocationAuto.class, 0);
        fix(LocationManager.NETWORK_PROVIDER, 47.3769, 8.5417, 30f, T);
        awaitAddress(auto, "Zurich");
        // At longitude -30.25 the shadow geocoder finds no place, and 11 s after the first
        // position this one is not filtered out.
        fix(LocationManager.NETWORK_PROVIDER, 0.5, -30.25, 30f, T + 11000);
        awaitAddress(auto, app.getString(R.string.loc_no_city_gps));
        auto.setButton.performClick();
        // The no-place label is saved as the city name, together with the new coordinates.
        assertEquals(app.getString(R.string.loc_no_city_gps), Settings.getDefault(app).cityName);
        assertEquals(-30.25f, Settings.getDefault(app).longitude, 1e-4f);
    }

    @Test
    public void setSavesFixIntoChosenSetAndHelpOpens() {
        ActivityLocationAuto auto = start(ActivityLocationAuto.class, 1);
        // Settings number 1 writes into the wallpaper set.
        fix(LocationManager.NETWORK_PROVIDER, 46.2, 6.1, 10f, T);
        auto.setButton.performClick();
        Settings wallpaper = Settings.getWallpaper(app);
        assertTrue(wallpaper.initialized);
        assertEquals(46.2f, wallpaper.latitude, 1e-4f);
        assertEquals(6.1f, wallpaper.longitude, 1e-4f);
        // The automatic screen stores the device's default time zone.
        assertEquals(TimeZone.getDefault().getID(), wallpaper.timeZone.getID());
        // Only the chosen set is written, so the default set stays uninitialised.
        assertFalse(Settings.getDefault(app).initialized);
        assertTrue(auto.isFinishing());

        // The help menu item still works after set and asks the help screen for the location page.
        assertTrue(shadowOf(auto).clickMenuItem(R.id.menu_help));
        Intent help = shadowOf(auto).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
        assertEquals("true", help.getStringExtra("showLocationHelp"));
    }

    // --- manual screen

    private static String shownTime(Settings settings, String zone) {
        // The shared formats are cloned before setTimeZone, so the test does not change the zone
        // of the instances DateTextLayer holds.
        SimpleDateFormat format = (SimpleDateFormat) (settings.showAMPM ? DateTextLayer.timeFormat12 : DateTextLayer.timeFormat24).clone();
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    // the time before or after the action, in case a minute passed in between
    private static void assertShown(ActivityLocationManual manual, String before, String zone) {
        // Accepts the time taken just before the action or the time now.
        String shown = text(manual, R.id.time);
        // The shown text is the assertion message, so a failure prints what the screen had.
        assertTrue(shown, shown.equals(before) || shown.equals(shownTime(manual.getSettings(), zone)));
    }

    private static void choose(android.widget.AutoCompleteTextView field, int position) {
        ListAdapter adapter = field.getAdapter();
        // Calls the item listener directly with the adapter's row view, its position and an id
        // equal to the position, as a tap on a suggestion would.
        field.getOnItemClickListener().onItemClick(null, adapter.getView(position, null, null), position, position);
        idle();
    }

    private static int indexOf(ListAdapter adapter, String item) {
        // Compares items with the given string by equals and returns -1 when none matches.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).equals(item))
                return i;
        return -1;
    }

    @Test
    public void countryNarrowsCitiesAndCityFillsPlaceAndZone() {
        ActivityLocationManual manual = start(ActivityLocationManual.class, 3);
        assertEquals(app.getString(R.string.title_loc_manual_widget2), manual.getTitle().toString());
        ListAdapter countries = manual.countryAutoComplete.getAdapter();
        assertTrue(indexOf(countries, "Saudi Arabia") >= 0);
        java.util.Set<Object> distinct = new java.util.HashSet<>();
        for (int i = 0; i < countries.getCount(); i++)
            distinct.add(countries.getItem(i));
        // The set drops duplicates, so an unchanged count means no country is listed twice.
        assertEquals(countries.getCount(), distinct.size());

        choose(manual.countryAutoComplete, indexOf(countries, "Switzerland"));
        // Choosing a country narrows the city suggestions; for Switzerland only Zurich is left.
        assertEquals(1, manual.cityAutoComplete.getAdapter().getCount());
        assertEquals("Zurich", manual.cityAutoComplete.getAdapter().getItem(0));

        String before = shownTime(manual.getSettings(), "Europe/Zurich");
        choose(manual.cityAutoComplete, 0);
        // The city's coordinates are filled in with four decimals.
        assertEquals("47.3833", manual.latitudeEdit.getText().toString());
        assertEquals("8.5333", manual.longitudeEdit.getText().toString());
        // Spinner entries start with the zone id and a space; the rest of the label is not
        // checked.
        assertTrue(manual.timezoneSpinner.getSelectedItem().toString().startsWith("Europe/Zurich "));
        assertShown(manual, before, "Europe/Zurich");

        before = shownTime(manual.getSettings(), "Asia/Kolkata");
        // TimeZoneEntry.indexOf gives the spinner position of a zone id, and changing the
        // selection updates the shown time.
        manual.timezoneSpinner.setSelection(TimeZoneEntry.indexOf("Asia/Kolkata"));
        idle();
        assertShown(manual, before, "Asia/Kolkata");
    }

    @Test
    public void setChecksCoordinatesThenSavesCityAndZone() {
        ActivityLocationManual manual = start(ActivityLocationManual.class, 2);
        manual.latitudeEdit.setText("95x");
        manual.longitudeEdit.setText("18.4");
        manual.setButton.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // An unparsable latitude raises the invalid-latitude alert, and closing it puts the focus
        // back on the latitude field.
        assertEquals(app.getString(R.string.loc_invalid_latitude), shadowOf(alert).getMessage().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(manual.latitudeEdit.hasFocus());

        // a latitude lies within 90 degrees, a longitude within 180
        manual.latitudeEdit.setText("120");
        // 120 parses as a number but lies beyond 90, so it gets the same alert.
        manual.setButton.performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.loc_invalid_latitude), shadowOf(alert).getMessage().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);

        manual.latitudeEdit.setText("-31.95");
        manual.longitudeEdit.setText("");
        manual.setButton.performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.loc_invalid_longitude), shadowOf(alert).getMessage().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(manual.longitudeEdit.hasFocus());
        // An empty longitude gets its own alert and focus, and nothing has been saved yet.
        assertFalse(Settings.getWidget1(app).initialized);

        manual.longitudeEdit.setText("115.86");
        manual.cityAutoComplete.setText("Perth");
        manual.timezoneSpinner.setSelection(TimeZoneEntry.indexOf("Australia/Perth"));
        manual.setButton.performClick();
        // Settings number 2 saves into the widget 1 set, with the city and zone taken from the
        // fields.
        Settings widget1 = Settings.getWidget1(app);
        assertEquals(-31.95f, widget1.latitude, 1e-4f);
        assertEquals(115.86f, widget1.longitude, 1e-4f);
        assertEquals("Perth", widget1.cityName);
        assertEquals("Australia/Perth", widget1.timeZone.getID());
        // A successful save closes the screen.
        assertTrue(manual.isFinishing());
    }

    @Test
    public void initialisedSetFillsFields() {
        // A location saved beforehand into the widget 2 set must show in the fields when screen 3
        // opens.
        Settings.getWidget2(app).saveLocation(app, 10.5f, -20.25f, 16, "Somewhere", TimeZone.getTimeZone("Asia/Tokyo"));
        ActivityLocationManual manual = start(ActivityLocationManual.class, 3);
        assertEquals("Somewhere", manual.cityAutoComplete.getText().toString());
        // The saved floats show in their short form, 10.5 and -20.25.
        assertEquals("10.5", manual.latitudeEdit.getText().toString());
        assertEquals("-20.25", manual.longitudeEdit.getText().toString());
        assertTrue(manual.timezoneSpinner.getSelectedItem().toString().startsWith("Asia/Tokyo "));
    }
}

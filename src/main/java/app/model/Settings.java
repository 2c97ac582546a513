/*
 * Holds the location and display flags for one display mode and keeps each value in that mode's
 * own SharedPreferences file. The constructor loads every field from the file named by a prefix.
 * Until the mode has saved its own location, it copies the location from the default instance.
 * Static getters create one cached instance per mode (default, wallpaper, two widgets). UI code
 * reads flags by checkbox id through isCheckboxOn and writes them through setCheckbox, which
 * updates the field and the stored value together. Location changes go through saveLocation, which
 * stores them, rebuilds twilightZones and refreshes all widgets.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.widget.BaseWidgetProvider;
import app.solar.TimeSnapshot;
import app.solar.TwilightTable;
import ch.zennelin.sunday.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Settings
{
    public float latitude;
    public float longitude;
    public float altitude;
    /**
     * Map zoom level kept with the location; 16 when this prefs file holds none.
     */
    public int mapsZoom;
    public TimeZone timeZone;
    public String cityName;
    /**
     * Mirrors the "initialized" pref: false until saveLocation has run for this prefs file, and
     * while false the constructor takes the location from the default instance.
     */
    public boolean initialized;

    public boolean useCompassSensor;
    public boolean showCompassRefLocation;
    public String compassRefCityName;
    public int prayTimeMethod;

    // toggled by checkboxes and stored in prefs
    public boolean show24HourDial;
    public boolean showAMPM;
    public boolean showHorizon;
    public boolean showCivilTwilight12h;
    public boolean showCivilTwilight;
    public boolean showNauticalTwilight;
    public boolean showAstronomicalTwilight;
    public boolean fillBackground;
    /**
     * Fallback for fillBackground when no value is stored; each factory getter passes its own
     * value.
     */
    public boolean fillBackgroundDefault;
    public boolean showDarkTheme;
    public boolean showDarkThemeGray;
    public boolean showNightHuntingBan;
    public boolean showWhiteDial;
    public boolean showDauphine;
    public boolean showLostTime;
    public boolean showSunSphere;
    public boolean showGoldenHour;
    public boolean showBlueHour;
    public boolean drawText;
    public boolean showBackgroundImage;
    public boolean showBackgroundImage2;
    public boolean showNightOnTop;
    public boolean showNoonOnTop;
    public boolean showZmanim;
    public boolean showPrayTimes;
    public boolean showCandleLightning;
    public boolean drawTextDefault;
    public boolean showZero;
    public boolean drawBezel;
    public boolean showMinutes;
    public boolean showHourHand;
    public boolean showMinuteHand;
    public boolean transparentDial;
    public boolean showSecondHand;
    public boolean lockSunTop;
    public boolean showAnalemma;
    /**
     * Stored under "secondPeriodeMillis" and 1000 by default; setSecondPeriodMillis changes field
     * and pref together.
     */
    public int secondPeriodeMillis;
    public String dayMotto = "";
    /**
     * Set only when the constructor gets a non-null defaultName, which only the two widget getters
     * pass; otherwise it stays null.
     */
    public String widgetName;

    public Resources resources;
    /**
     * Per-instance preference file named prefix + "settings", e.g. "widget1_settings"; every read
     * and write in this class goes to it.
     */
    public SharedPreferences prefs;

    /**
     * Refreshed from a new TimeSnapshot of this object once all fields are loaded and again after
     * each saveLocation.
     */
    public TwilightTable twilightZones = new TwilightTable();

    /**
     * True when either of the two background image flags is on.
     */
    public boolean hasBackgroundImage() {
        return showBackgroundImage || showBackgroundImage2;
    }
    /**
     * True only when zmanim are on and no background image is; e.g. showZmanim true with
     * showBackgroundImage2 true gives false.
     */
    public boolean isZmanimOnly() {
        return (! hasBackgroundImage()) && showZmanim;
    }

    /**
     * Loads every field from the prefs file for prefsPrefix. The two *Default arguments become the
     * fallbacks for fillBackground and drawText. A non-null defaultName becomes the fallback
     * widget name. With a null defaultSettings the location always comes from prefs.
     */
    public Settings(Context context, String prefsPrefix, Settings defaultSettings, boolean fillBackgroundDefault, boolean drawTextDefault, String defaultName) {
        this.resources = context.getResources();
        this.fillBackgroundDefault = fillBackgroundDefault;
        this.drawTextDefault = drawTextDefault;

        // MODE_PRIVATE keeps the file to this app. The prefix keeps the modes apart, so the
        // default instance, whose prefix is empty, uses plain "settings".
        prefs = context.getSharedPreferences(prefsPrefix + "settings", Context.MODE_PRIVATE);

        Dimensions.dpToPx(context);

        int defaultZoom;

        initialized = prefs.getBoolean("initialized", false);

        // a not yet initialized instance takes the location from the default settings
        if (! initialized && defaultSettings != null) {
            // A one-time copy: later saveLocation calls on the default instance reassign its
            // fields and do not reach this object.
            latitude = defaultSettings.latitude;
            longitude = defaultSettings.longitude;
            cityName = defaultSettings.cityName;
            timeZone = defaultSettings.timeZone;
            defaultZoom = defaultSettings.mapsZoom;
        }
        else {
            // The fallback coordinates and the unknown-location string apply only when this file
            // holds no location, e.g. the default instance on first run.
            latitude = prefs.getFloat("latitude", 47.486053f);
            longitude = prefs.getFloat("longitude", 7.620345f);
            cityName = prefs.getString("city", context.getResources().getString(R.string.msg_unknwon_location));
            // A stored zone ID wins; otherwise the device zone is used, with Calendar's zone as a
            // second source should getDefault return null.
            TimeZone timeZoneDefault = TimeZone.getDefault();
            if (timeZoneDefault == null) {
                timeZoneDefault = Calendar.getInstance().getTimeZone();
            }
            // TimeZone.getTimeZone yields GMT for an ID it does not recognize, so an unknown
            // stored ID ends up as GMT.
            timeZone = TimeZone.getTimeZone(prefs.getString("timezone", timeZoneDefault.getID()));
            defaultZoom = prefs.getInt("mapsZoom", 16);
        }
        mapsZoom = defaultZoom;

        // English locales default to AM/PM labels; any other language defaults to none until the
        // user stores a choice.
        boolean languageIsEnglish = Locale.getDefault().getLanguage().equals("en");

        // Only the default instance, whose prefix is empty, shows the second hand by default; the
        // wallpaper and widgets start without it.
        boolean showSecondHandDefault = prefsPrefix.length() == 0;

        boolean showPoireHandsDefault = true;

        showCompassRefLocation = prefs.getBoolean("showCompassRefLocation", false);
        useCompassSensor = prefs.getBoolean("useCompassSensor", true);
        compassRefCityName = prefs.getString("compassRefCityName",  "");
        prayTimeMethod = prefs.getInt("prayTimeMethod", 4);
        showPrayTimes = prefs.getBoolean("showPrayTimes", false);
        showCandleLightning = prefs.getBoolean("showCandleLightning", false);
        showLostTime = prefs.getBoolean("showLostTime", false);
        showSunSphere = prefs.getBoolean("showSunSphere", false);
        showGoldenHour = prefs.getBoolean("showGoldenHour", false);
        showBlueHour = prefs.getBoolean("showBlueHour", false);

        showBackgroundImage = prefs.getBoolean("showBackgroundImage", false);
        showBackgroundImage2 = prefs.getBoolean("showBackgroundImage2", false);
        showHorizon = prefs.getBoolean("showHorizon", true);
        showCivilTwilight12h = prefs.getBoolean("showCivilTwilight12h", false);
        showCivilTwilight = prefs.getBoolean("showCivilTwilight", true);
        showNauticalTwilight = prefs.getBoolean("showNauticalTwilight", false);
        showAstronomicalTwilight = prefs.getBoolean("showAstronomicalTwilight", false);
        show24HourDial = prefs.getBoolean("show24HourDial", false);
        showAMPM = prefs.getBoolean("showAMPM", languageIsEnglish);
        showMinutes = prefs.getBoolean("showMinutes", false);
        prefs.getBoolean("showPoireHands", showPoireHandsDefault);
        showNoonOnTop = prefs.getBoolean("showNoonOnTop", false);
        showNightOnTop = prefs.getBoolean("showNightOnTop", false);
        showHourHand = prefs.getBoolean("showHourHand", true);
        showMinuteHand = prefs.getBoolean("showMinuteHand", true);
        showZero = prefs.getBoolean("showZero", false);
        showZmanim = prefs.getBoolean("showZmanim", false);
        showDarkTheme = prefs.getBoolean("showDarkTheme", false);
        showDarkThemeGray = prefs.getBoolean("showDarkThemeGray", false);
        showNightHuntingBan = prefs.getBoolean("showNightHuntingBan", false);
        showWhiteDial = prefs.getBoolean("showWhiteDial", true);
        showDauphine = prefs.getBoolean("showDauphine", false);

        // Fallbacks for these two come from the factory getters: the wallpaper passes false for
        // drawTextDefault, and every getter passes true for fillBackgroundDefault.
        fillBackground = prefs.getBoolean("fillBackground", fillBackgroundDefault);
        drawText = prefs.getBoolean("drawText", drawTextDefault);
        drawBezel = prefs.getBoolean("drawBezel", true);
        transparentDial = prefs.getBoolean("transparentDial", false);
        showSecondHand = prefs.getBoolean("showSecondHand", showSecondHandDefault);
        lockSunTop = prefs.getBoolean("lockSunTop", false);
        showAnalemma = prefs.getBoolean("showAnalemma", false);
        secondPeriodeMillis = prefs.getInt("secondPeriodeMillis", 1000);
        dayMotto = prefs.getString("dayMotto", "");
        if(defaultName != null) {
            widgetName = prefs.getString("widgetName", defaultName);
        }

        // Runs last because the snapshot is built from this object and must see the loaded
        // location and flags.
        twilightZones.updateZones(new TimeSnapshot(this));
    }

    /**
     * Replaces the location, marks this instance initialized and stores both, so later
     * constructions read this file instead of copying from the default instance. The boxed
     * arguments are unboxed into primitive fields, so none may be null.
     */
    public void saveLocation(Context context, Float latitude, Float longitude, Integer mapsZoom, String cityName, TimeZone timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.mapsZoom = mapsZoom;
        this.cityName = cityName;
        this.timeZone = timeZone;

        this.initialized = true;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("latitude", this.latitude);
        editor.putFloat("longitude", this.longitude);
        editor.putInt("mapsZoom", this.mapsZoom);
        editor.putString("city", this.cityName);
        editor.putString("timezone", this.timeZone.getID());
        editor.putBoolean("initialized", true);
        // apply() writes in the background; the fields already hold the new values, so readers of
        // this object see them at once.
        editor.apply();

        // Twilight zones depend on the location, so they are rebuilt before all widgets are asked
        // to update.
        twilightZones.updateZones(new TimeSnapshot(this));

        // update all widgets
        BaseWidgetProvider.updateAll(context);
    }


    /**
     * One cached instance per mode; each getter creates its instance on first request and returns
     * the same object afterwards for as long as the static fields live.
     */
    public static Settings defaultInstance;
    public static Settings wallpaperInstance;
    public static Settings widget1Instance;
    public static Settings widget2Instance;

    /**
     * Built with an empty prefix and no instance to copy from, and with both fillBackground and
     * drawText defaulting to true.
     */
    public static Settings getDefault(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new Settings(context, "", null, true, true, null);
        }
        return defaultInstance;
    }

    /**
     * Usage 1 maps to the wallpaper, 2 and 3 to the two widgets; any other value, including 0,
     * gets the default instance.
     */
    public static Settings forMode(Context context, int usage) {
        switch(usage) {
            case 1: return getWallpaper(context);
            case 2: return getWidget1(context);
            case 3: return getWidget2(context);
        }
        return getDefault(context);
    }

    /**
     * Building a mode instance first builds the default instance, whose location an uninitialized
     * wallpaper copies; drawText defaults to false here.
     */
    public static Settings getWallpaper(Context context) {
        if (wallpaperInstance == null) {
            wallpaperInstance = new Settings(context, "wallpaper_", getDefault(context), true, false, null);
        }
        return wallpaperInstance;
    }

    public static Settings getWidget1(Context context) {
        if (widget1Instance == null) {
            // The widget title string is only the fallback; a stored "widgetName" wins.
            widget1Instance = new Settings(context, "widget1_", getDefault(context), true, true, context.getResources().getString(R.string.widget_1_title));
        }
        return widget1Instance;
    }

    public static Settings getWidget2(Context context) {
        if (widget2Instance == null) {
            widget2Instance = new Settings(context, "widget2_", getDefault(context), true, true, context.getResources().getString(R.string.widget_2_title));
        }
        return widget2Instance;
    }

    /**
     * Reverse of setCheckbox: each id returns the field that setCheckbox writes for it, so both
     * switches must list the same ids. An unknown id is logged to stderr and reads as false.
     */
    public boolean isCheckboxOn(int checkboxId) {
        switch(checkboxId) {
            case R.id.cb_show_horizon: return showHorizon;
            case R.id.cb_show_northern_hemisphere: return showBackgroundImage;
            case R.id.cb_show_southern_hemisphere: return showBackgroundImage2;
            case R.id.cb_lock_sun_top: return lockSunTop;
            case R.id.cb_show_24_hour: return show24HourDial;
            case R.id.cb_transp_dial: return transparentDial;
            case R.id.cb_show_second_hand: return showSecondHand;
            case R.id.cb_show_analemma: return showAnalemma;
            case R.id.cb_fill_background: return fillBackground;
            case R.id.cb_draw_text: return drawText;
            case R.id.cb_show_lost_time: return showLostTime;
            case R.id.cb_show_sun_sphere: return showSunSphere;
            case R.id.cb_show_golden_hour: return showGoldenHour;
            case R.id.cb_show_blue_hour: return showBlueHour;
            case R.id.cb_show_ref_location: return showPrayTimes;
            case R.id.cb_show_dark_theme: return showDarkTheme;
            case R.id.cb_show_dark_theme_gray: return showDarkThemeGray;
            case R.id.cb_show_night_hunting_ban: return showNightHuntingBan;
            case R.id.cb_show_white_dial: return showWhiteDial;
            case R.id.cb_show_dauphine: return showDauphine;
            case R.id.cb_show_shabbat: return showCandleLightning;
            case R.id.cb_show_civil_twilight_12h: return showCivilTwilight12h;
            case R.id.cb_show_civil_twilight: return showCivilTwilight;
            case R.id.cb_show_nautical_twilight: return showNauticalTwilight;
            case R.id.cb_show_astronomical_twilight: return showAstronomicalTwilight;
            case R.id.cb_show_ampm_hour: return showAMPM;
            case R.id.cb_show_minutes: return showMinutes;
            case R.id.cb_show_hour_hand: return showHourHand;
            case R.id.cb_show_minute_hand: return showMinuteHand;
            case R.id.cb_show_noon_on_top: return showNoonOnTop;
            case R.id.cb_show_night_on_top: return showNightOnTop;
            case R.id.cb_show_zero: return showZero;
            case R.id.cb_show_zmanim: return showZmanim;
            case R.id.cb_draw_bezel: return drawBezel;
        }
        System.err.println("getBoolean UnKnowncb id " + checkboxId);
        return false;
    }

    /**
     * Reads a separate "cb_"-prefixed key, independent of the fields above; false when the key is
     * absent.
     */
    public boolean getCheckboxPref(String checkboxName) {
        return prefs.getBoolean("cb_" + checkboxName, false);
    }

    /**
     * Returns the stored "val_" value only while the matching checkbox pref is on; e.g. with cb_x
     * false and val_x 30, getCheckboxValue("x", 10) gives 10, and with cb_x true it gives 30, or
     * 10 if val_x is absent.
     */
    public int getCheckboxValue(String checkboxName, int defaultValue) {
        return getCheckboxPref(checkboxName) ? prefs.getInt("val_" + checkboxName, defaultValue) : defaultValue;
    }

    // stores the checkbox state in its field and in the prefs
    public void setCheckbox(int checkboxId, boolean isChecked) {
        // Stays null for an unknown id, which then changes no field and writes nothing.
        String prefsKey = null;

        switch(checkboxId) {
            // Each case pairs a field with the same key the constructor reads, so a value written
            // here is loaded back on the next construction.
            case R.id.cb_show_horizon: showHorizon = isChecked; prefsKey = "showHorizon"; break;
            case R.id.cb_show_northern_hemisphere: showBackgroundImage = isChecked; prefsKey = "showBackgroundImage"; break;
            case R.id.cb_show_southern_hemisphere: showBackgroundImage2 = isChecked; prefsKey = "showBackgroundImage2"; break;
            case R.id.cb_lock_sun_top: lockSunTop = isChecked; prefsKey = "lockSunTop"; break;
            case R.id.cb_show_24_hour: show24HourDial = isChecked; prefsKey = "show24HourDial"; break;
            case R.id.cb_transp_dial: transparentDial = isChecked; prefsKey = "transparentDial"; break;
            case R.id.cb_show_second_hand: showSecondHand = isChecked; prefsKey = "showSecondHand"; break;
            case R.id.cb_show_analemma: showAnalemma = isChecked; prefsKey = "showAnalemma"; break;
            case R.id.cb_fill_background: fillBackground = isChecked; prefsKey = "fillBackground"; break;
            case R.id.cb_draw_text: drawText = isChecked; prefsKey = "drawText"; break;
            case R.id.cb_show_lost_time: showLostTime = isChecked; prefsKey = "showLostTime"; break;
            case R.id.cb_show_sun_sphere: showSunSphere = isChecked; prefsKey = "showSunSphere"; break;
            case R.id.cb_show_golden_hour: showGoldenHour = isChecked; prefsKey = "showGoldenHour"; break;
            case R.id.cb_show_blue_hour: showBlueHour = isChecked; prefsKey = "showBlueHour"; break;
            case R.id.cb_show_ref_location: showPrayTimes = isChecked; prefsKey = "showPrayTimes"; break;
            case R.id.cb_show_dark_theme: showDarkTheme = isChecked; prefsKey = "showDarkTheme"; break;
            case R.id.cb_show_dark_theme_gray: showDarkThemeGray = isChecked; prefsKey = "showDarkThemeGray"; break;
            case R.id.cb_show_night_hunting_ban: showNightHuntingBan = isChecked; prefsKey = "showNightHuntingBan"; break;
            case R.id.cb_show_white_dial: showWhiteDial = isChecked; prefsKey = "showWhiteDial"; break;
            case R.id.cb_show_dauphine: showDauphine = isChecked; prefsKey = "showDauphine"; break;
            case R.id.cb_show_shabbat: showCandleLightning = isChecked; prefsKey = "showCandleLightning"; break;
            case R.id.cb_show_civil_twilight_12h: showCivilTwilight12h = isChecked; prefsKey = "showCivilTwilight12h"; break;
            case R.id.cb_show_civil_twilight: showCivilTwilight = isChecked; prefsKey = "showCivilTwilight"; break;
            case R.id.cb_show_nautical_twilight: showNauticalTwilight = isChecked; prefsKey = "showNauticalTwilight"; break;
            case R.id.cb_show_astronomical_twilight: showAstronomicalTwilight = isChecked; prefsKey = "showAstronomicalTwilight"; break;
            case R.id.cb_show_ampm_hour: showAMPM = isChecked; prefsKey = "showAMPM"; break;
            case R.id.cb_show_minutes: showMinutes = isChecked; prefsKey = "showMinutes"; break;
            case R.id.cb_show_hour_hand: showHourHand = isChecked; prefsKey = "showHourHand"; break;
            case R.id.cb_show_minute_hand: showMinuteHand = isChecked; prefsKey = "showMinuteHand"; break;
            case R.id.cb_show_noon_on_top: showNoonOnTop = isChecked; prefsKey = "showNoonOnTop"; break;
            case R.id.cb_show_night_on_top: showNightOnTop = isChecked; prefsKey = "showNightOnTop"; break;
            case R.id.cb_show_zero: showZero = isChecked; prefsKey = "showZero"; break;
            case R.id.cb_show_zmanim: showZmanim = isChecked; prefsKey = "showZmanim"; break;
            case R.id.cb_draw_bezel: drawBezel = isChecked; prefsKey = "drawBezel"; break;
            default:
                System.err.println("setShowSunSphere Unknown checkbox id " + checkboxId);
        }

        if (prefsKey != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(prefsKey, isChecked);
            editor.apply();
        }
    }

    public void setSecondPeriodMillis(int millis) {
        secondPeriodeMillis = millis;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("secondPeriodeMillis", secondPeriodeMillis);
        editor.apply();
    }
}

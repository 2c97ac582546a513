/*
 * Manages the app's display language. showLanguageDialog lists the supported languages sorted by
 * name. Its listeners apply each tapped locale as a preview, restore the old one on cancel, or
 * save the choice on OK. The static selectedIndex is state shared between the dialog, the choice
 * listener and the confirm listener. loadSavedLocale and applySavedLocale read the stored language
 * back from the basic_settings preferences.
 */
package app.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import ch.zennelin.sunday.R;
import ch.zennelin.sunday.SundayView;

import java.util.Arrays;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Language-only locales; the dialog matches them to the current locale by display language,
     * ignoring country.
     */
    public static final Locale[] supportedLocales = new Locale[]{
            new Locale("pt"), new Locale("fr"), new Locale("it"), new Locale("el"),
            new Locale("es"), new Locale("pl"), new Locale("de"), new Locale("tr"),
            new Locale("ru"), new Locale("ar"), new Locale("en")
    };

    /**
     * Index into the sorted array of the most recent dialog, not into supportedLocales.
     */
    public static int selectedIndex = 0;

    public static void refreshClockView(Activity activity) {
        SundayView clockView = (SundayView) activity.findViewById(R.id.clockView);
        if (clockView != null) {
            // The view's settings hold their own Resources reference, replaced with the activity's
            // updated one before tickTask is posted to the view's message queue.
            clockView.getSettings().resources = activity.getResources();
            clockView.post(clockView.tickTask);
        }
    }

    public static Locale loadSavedLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("basic_settings", Context.MODE_PRIVATE);
        // Null when no language has been saved; applySavedLocale then leaves the context
        // unchanged.
        String language = prefs.getString("customLanguage", null);
        if (language != null) {
            return new Locale(language);
        }
        return null;
    }

    public static void showLanguageDialog(final Activity activity, int titleResId) {
        Locale currentLocale = activity.getResources().getConfiguration().locale;
        // Copied so that sorting does not reorder supportedLocales.
        Locale[] orderedLocales = new Locale[supportedLocales.length];
        for (int i = 0; i < supportedLocales.length; i++) {
            orderedLocales[i] = supportedLocales[i];
        }
        // Sorted by display language in the default locale; e.g. under English, "French" precedes
        // "German".
        Arrays.sort(orderedLocales, new LocaleNameComparator());
        selectedIndex = 0;
        CharSequence[] labels = new CharSequence[orderedLocales.length];
        for (int i = 0; i < orderedLocales.length; i++) {
            Locale locale = orderedLocales[i];
            // For example, with English as the default, fr gives "French / français".
            labels[i] = locale.getDisplayLanguage() + " / " + locale.getDisplayName(locale);
            // If no language matches, selectedIndex stays 0 and the first row is preselected.
            if (locale.getDisplayLanguage().equals(currentLocale.getDisplayLanguage())) {
                selectedIndex = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.language_selection));
        // All listeners get the same sorted array, so a row index means the same locale in each.
        builder.setSingleChoiceItems(labels, selectedIndex, new LanguageChoiceListener(activity, orderedLocales, titleResId));
        builder.setPositiveButton(R.string.OK, new LanguageConfirmListener(activity, orderedLocales, null));
        // Cancel and dismiss restore currentLocale, undoing previews made by tapping rows.
        builder.setNegativeButton(R.string.alert_set_location_cancel, new LanguageCancelListener(activity, currentLocale, null));
        builder.setOnCancelListener(new LanguageDismissListener(activity, currentLocale, null));
        builder.create().show();
    }

    public static void applyLocale(Activity activity, Locale locale, int titleResId) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        // Configuration.setLocale exists from API 17; older versions set the locale field
        // directly.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        Resources resources = activity.getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // set title
        activity.setTitle(activity.getString(titleResId));
        // Invalidating the options menu makes it rebuild with strings from the new locale.
        activity.invalidateOptionsMenu();
    }

    public static Context applySavedLocale(Context context) {
        // createConfigurationContext needs API 17, so older versions get the context back
        // unchanged.
        if (Build.VERSION.SDK_INT < 17) {
            return context;
        }
        Locale locale = loadSavedLocale(context);
        if (locale != null) {
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            // The caller must use the returned context, which carries the saved locale.
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }
}

/*
 * Handles the dialog's positive button. It stores the language code of the row last recorded in
 * LocaleHelper.selectedIndex, calls BaseWidgetProvider.updateAll, runs the optional callback and
 * finally recreates the activity.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.widget.BaseWidgetProvider;

import java.util.Locale;

public final class LanguageConfirmListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Locale[] locales;
    public final Runnable callback;

    public LanguageConfirmListener(Activity activity, Locale[] locales, Runnable callback) {
        this.activity = activity;
        this.locales = locales;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // persist
        SharedPreferences prefs = this.activity.getSharedPreferences("basic_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // getLanguage gives the bare code, e.g. "fr", which LocaleHelper.loadSavedLocale turns
        // back into a Locale.
        editor.putString("customLanguage", this.locales[LocaleHelper.selectedIndex].getLanguage());
        // commit writes synchronously, so the value is stored before the widgets update and the
        // activity is recreated.
        editor.commit();
        BaseWidgetProvider.updateAll(this.activity);
        // post
        if (this.callback != null) {
            this.callback.run();
        }
        activity.recreate();
    }
}

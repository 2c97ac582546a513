/*
 * Previews a tapped language at once, recording its row in the shared LocaleHelper.selectedIndex
 * for the confirm listener.
 */
package app.model;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Locale;

public final class LanguageChoiceListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Locale[] locales;
    public final int titleResId;

    public LanguageChoiceListener(Activity activity, Locale[] locales, int titleResId) {
        this.activity = activity;
        this.locales = locales;
        this.titleResId = titleResId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocaleHelper.selectedIndex = which;
        // which is a row of the same sorted array the dialog labels were built from, so the
        // indices line up.
        LocaleHelper.applyLocale(this.activity, this.locales[which], titleResId);
        LocaleHelper.refreshClockView(this.activity);
    }
}

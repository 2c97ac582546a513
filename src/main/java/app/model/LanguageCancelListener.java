/*
 * Handles the language dialog's negative button by undoing the live preview. It reapplies the
 * locale active when the dialog opened, refreshes the clock view, then runs the optional callback.
 */
package app.model;

import android.app.Activity;
import android.content.DialogInterface;

import ch.zennelin.sunday.R;

import java.util.Locale;

public final class LanguageCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Locale locale;
    public final Runnable callback;

    public LanguageCancelListener(Activity activity, Locale locale, Runnable callback) {
        this.activity = activity;
        this.locale = locale;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // reset = using the original locale
        LocaleHelper.applyLocale(this.activity, this.locale, R.string.title_activity_main);
        // Must follow applyLocale, since it hands the updated resources to the clock view.
        LocaleHelper.refreshClockView(this.activity);
        // post
        if (this.callback != null) {
            this.callback.run();
        }
    }
}

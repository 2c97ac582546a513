/*
 * Handles the dialog being cancelled by the back key or an outside tap. It restores the locale
 * active when the dialog opened, refreshes the clock view and runs the optional callback, the same
 * steps the negative-button listener takes.
 */
package app.model;

import android.app.Activity;
import android.content.DialogInterface;

import ch.zennelin.sunday.R;

import java.util.Locale;

public final class LanguageDismissListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final Locale locale;
    public final Runnable callback;

    public LanguageDismissListener(Activity activity, Locale locale, Runnable callback) {
        this.activity = activity;
        this.locale = locale;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // reset = using the original locale
        LocaleHelper.applyLocale(this.activity, this.locale, R.string.title_activity_main);
        LocaleHelper.refreshClockView(this.activity);
        // post
        if (this.callback != null) {
            this.callback.run();
        }
    }
}

/*
 * Closes the auto-location screen when its dialog button is pressed, whichever button it is.
 */
package app.sunday.core;

import android.content.DialogInterface;

import ch.zennelin.sunday.ActivityLocationAuto;

public class ResumeCancelListener implements DialogInterface.OnClickListener {
    public final ActivityLocationAuto activity;

    public ResumeCancelListener(ActivityLocationAuto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

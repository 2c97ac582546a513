/*
 * Reminder dialog button handler that starts ActivityDonate with an explicit intent from the
 * activity it was built with; the which argument is ignored, so any button can use it.
 */
package donate.core.reminder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import ch.zennelin.sunday.ActivityDonate;

public class ReminderDonateListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ReminderDonateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, ActivityDonate.class));
    }
}

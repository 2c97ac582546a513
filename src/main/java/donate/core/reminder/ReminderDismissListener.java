/*
 * Button handler for the reminder dialog's dismiss choice; it does nothing itself.
 */
package donate.core.reminder;

import android.content.DialogInterface;

public class ReminderDismissListener implements DialogInterface.OnClickListener {

    /**
     * Empty: pressing the button already closes the dialog; the next reminder is already scheduled.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

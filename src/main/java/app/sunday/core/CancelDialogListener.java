/*
 * Dismisses the dialog it is attached to by cancelling it, whichever button was pressed.
 */
package app.sunday.core;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

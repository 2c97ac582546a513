/*
 * Once the dialog is shown, puts an icon at the start of its negative, positive and neutral
 * buttons. This waits for show because AlertDialog creates its buttons only then.
 */
package app.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import ch.zennelin.sunday.ActivityMain;
import ch.zennelin.sunday.R;

public class DialogButtonIconsListener implements DialogInterface.OnShowListener {
    public final ActivityMain main;
    public final AlertDialog dialog;

    public DialogButtonIconsListener(ActivityMain a, AlertDialog d) {
        main = a;
        dialog = d;
    }

    /**
     * The bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
     * draws the drawable at the bounds it already has.
     */
    public final void setButtonIcon(int buttonId, int resourceId) {
        Button b = dialog.getButton(buttonId);
        Drawable d = main.getResources().getDrawable(resourceId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        b.setCompoundDrawables(d, null, null, null);
    }

    @Override
    public void onShow(DialogInterface shownDialog) {
        setButtonIcon(AlertDialog.BUTTON_NEGATIVE, R.drawable.ic_action_language);
        setButtonIcon(AlertDialog.BUTTON_POSITIVE, R.drawable.ic_action_gps_fixed);
        setButtonIcon(AlertDialog.BUTTON_NEUTRAL, R.drawable.ic_action_notifications_paused);
    }
}

/*
 * Dialog button handler that, on any button, requests focus for the view given at construction.
 * Which button was pressed is not checked.
 */
package app.widget;

import android.content.DialogInterface;
import android.view.View;

import ch.zennelin.sunday.ActivityLocationManual;

public class FocusOnClickListener implements DialogInterface.OnClickListener {
    public final ActivityLocationManual manual;
    public final View view;

    public FocusOnClickListener(ActivityLocationManual manualActivity, View focusView) {
        this.manual = manualActivity;
        this.view = focusView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.requestFocus();
    }
}

/*
 * Button handler that does nothing, so the click only closes the dialog, as AlertDialog buttons do
 * by default.
 */
package app.widget;

import android.content.DialogInterface;

import ch.zennelin.sunday.ActivityMain;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final ActivityMain main;

    public DismissClickListener(ActivityMain a) {
        main = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}

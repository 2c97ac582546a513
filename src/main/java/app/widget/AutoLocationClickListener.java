/*
 * Dialog button handler that, on click, starts automatic location lookup through
 * ActivityLocationAuto for the main activity, passing 0 as the second argument.
 */
package app.widget;

import android.content.DialogInterface;

import ch.zennelin.sunday.ActivityLocationAuto;
import ch.zennelin.sunday.ActivityMain;

public class AutoLocationClickListener implements DialogInterface.OnClickListener {
    public final ActivityMain main;

    public AutoLocationClickListener(ActivityMain a) {
        main = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ActivityLocationAuto.startAutoLocation(main, 0);
    }
}

/*
 * Dialog button handler that opens ActivityLocationManual from the main activity, whichever button
 * was pressed. The intent carries no extras.
 */
package app.widget;

import android.content.DialogInterface;
import android.content.Intent;

import ch.zennelin.sunday.ActivityLocationManual;
import ch.zennelin.sunday.ActivityMain;

public class ManualLocationClickListener implements DialogInterface.OnClickListener {
    public final ActivityMain main;

    public ManualLocationClickListener(ActivityMain a) {
        main = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent locationIntent = new Intent(main, ActivityLocationManual.class);
        main.startActivity(locationIntent);
    }
}

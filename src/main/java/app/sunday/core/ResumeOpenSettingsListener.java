package app.sunday.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import ch.zennelin.sunday.ActivityLocationAuto;

/**
 * The screen stays open, so its next resume checks the providers again.
 */
public class ResumeOpenSettingsListener implements DialogInterface.OnClickListener {
    public final ActivityLocationAuto activity;

    public ResumeOpenSettingsListener(ActivityLocationAuto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

/*
 * When the rationale dialog is accepted, asks the system for the fine location permission.
 */
package app.sunday.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import ch.zennelin.sunday.ActivityLocationAuto;

public class PermissionRationaleListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public PermissionRationaleListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request code is the auto-location screen's constant, so that screen's permission
        // result can be matched to this request.
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                ActivityLocationAuto.PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
    }
}

/*
 * Handles Set on the manual location screen. onClick runs isValid on the latitude, then on the
 * longitude, and only when both pass does it parse them and call saveLocation with the current
 * maps zoom, the typed city name and the time zone at the spinner's position.
 */
package app.sunday.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.model.Settings;
import app.model.TimeZoneEntry;
import app.widget.FocusOnClickListener;
import ch.zennelin.sunday.ActivityLocationManual;
import ch.zennelin.sunday.R;

/**
 * Checks both coordinates, the latitude within 90 degrees and the longitude within 180; a bad one
 * gets an alert that moves focus to its field. Good values are saved with the city name and the
 * spinner's zone, and the screen closes.
 */
public class ManualSetButtonListener implements View.OnClickListener {
    public final ActivityLocationManual manual;

    public ManualSetButtonListener(ActivityLocationManual activity) {
        this.manual = activity;
    }

    @Override
    public void onClick(View v) {
        // The || stops at the first bad field, so at most one alert shows, and a bad latitude is
        // reported first.
        if (!isValid(manual.latitudeEdit, R.string.loc_invalid_latitude)
                || !isValid(manual.longitudeEdit, R.string.loc_invalid_longitude))
            return;
        Settings settings = manual.getSettings();
        // Parsing cannot throw here, because both texts passed the checks above; the spinner
        // position must be a valid index into TimeZoneEntry.getAll().
        settings.saveLocation(manual,
                Float.parseFloat(manual.latitudeEdit.getText().toString()),
                Float.parseFloat(manual.longitudeEdit.getText().toString()),
                settings.mapsZoom, manual.cityAutoComplete.getText().toString(),
                TimeZoneEntry.getAll()[manual.timezoneSpinner.getSelectedItemPosition()].timeZone);
        manual.finish();
    }

    private boolean isValid(EditText edit, int messageId) {
        String text = edit.getText().toString();
        // The field's identity picks the check: the screen's own isValidLatitude for the latitude
        // field, the local isValidLongitude otherwise.
        if (edit == manual.latitudeEdit ? manual.isValidLatitude(text) : isValidLongitude(text))
            return true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(manual);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.OK, new FocusOnClickListener(manual, edit));
        dialog.show();
        return false;
    }

    /** Values from -180 to 180 inclusive pass; unparsable text and "NaN" fail. */
    private static boolean isValidLongitude(String text) {
        try {
            // E.g. "-180" passes, "180.5" fails, and "abc" throws and is caught below.
            return Math.abs(Float.parseFloat(text)) <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

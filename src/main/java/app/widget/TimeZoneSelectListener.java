/*
 * When a spinner entry is chosen, finds the matching TimeZoneEntry zone and has
 * ActivityLocationAuto refresh the manual location screen's time display for it.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;

import ch.zennelin.sunday.ActivityLocationAuto;
import ch.zennelin.sunday.ActivityLocationManual;

import java.util.TimeZone;

import app.model.TimeZoneEntry;

public class TimeZoneSelectListener implements AdapterView.OnItemSelectedListener {
    public final ActivityLocationManual manual;

    public TimeZoneSelectListener(ActivityLocationManual a) {
        manual = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        int selected = manual.timezoneSpinner.getSelectedItemPosition();
        // The result of getAll is ignored and zones is indexed right after. The spinner's
        // positions must therefore follow the order of TimeZoneEntry.zones.
        TimeZoneEntry.getAll();
        TimeZone zone = TimeZoneEntry.zones[selected].timeZone;

        ActivityLocationAuto.updateTimeDisplay(manual, manual.getSettings(), zone);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

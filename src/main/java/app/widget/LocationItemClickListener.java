/*
 * List click handler that takes the clicked row's text as a city name and passes it to
 * ActivityLocationManual.selectCity. Rows must be TextViews, or the cast throws
 * ClassCastException.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import ch.zennelin.sunday.ActivityLocationManual;

public class LocationItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityLocationManual manual;

    public LocationItemClickListener(ActivityLocationManual activity) {
        this.manual = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLocationManual.selectCity(manual, ((TextView) view).getText().toString());
    }
}

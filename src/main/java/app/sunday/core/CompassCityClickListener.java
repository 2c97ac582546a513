/*
 * When a city suggestion is picked, makes it the compass screen's reference city by passing the
 * field's text to ActivityCompass.setRefCityName.
 */
package app.sunday.core;

import android.view.View;
import android.widget.AdapterView;

import ch.zennelin.sunday.ActivityCompass;

public class CompassCityClickListener implements AdapterView.OnItemClickListener {
    public final ActivityCompass compass;

    public CompassCityClickListener(ActivityCompass activity) {
        this.compass = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field already holds the chosen suggestion when this is called.
        ActivityCompass.setRefCityName(compass, compass.cityAutoComplete.getText().toString());
    }
}

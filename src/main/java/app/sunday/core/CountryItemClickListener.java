/*
 * When a country is picked, fetches its city names from CityDatabase, keeps them in the screen's
 * cityNames and gives the city field a fresh adapter over them.
 */
package app.sunday.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.CityDatabase;
import ch.zennelin.sunday.ActivityLocationManual;

/**
 * Limits the city list to the chosen country.
 */
public class CountryItemClickListener implements AdapterView.OnItemClickListener {
    public final ActivityLocationManual manual;

    public CountryItemClickListener(ActivityLocationManual activity) {
        this.manual = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String country = ((TextView) view).getText().toString();
        manual.cityNames = CityDatabase.getInstance(manual).getCityNames(country);
        // A new adapter replaces the old one, so suggestions from the previous country drop out.
        manual.cityAutoComplete.setAdapter(new ArrayAdapter<String>(manual,
                android.R.layout.simple_dropdown_item_1line, manual.cityNames));
    }
}

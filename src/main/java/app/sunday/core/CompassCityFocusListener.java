/*
 * Focus listener for the compass screen's city field; losing focus does nothing.
 */
package app.sunday.core;

import android.view.View;

import ch.zennelin.sunday.ActivityCompass;

public class CompassCityFocusListener implements View.OnFocusChangeListener {
    public final ActivityCompass compass;

    public CompassCityFocusListener(ActivityCompass activity) {
        this.compass = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Opens the city suggestion list as soon as the field gains focus.
        if (hasFocus) {
            compass.cityAutoComplete.showDropDown();
        }
    }
}

/*
 * Focus listener for the manual location screen's country field; losing focus does nothing.
 */
package app.sunday.core;

import android.view.View;

import ch.zennelin.sunday.ActivityLocationManual;

public class CountryFocusListener implements View.OnFocusChangeListener {
    public final ActivityLocationManual manual;

    public CountryFocusListener(ActivityLocationManual a) {
        manual = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Opens the country list as soon as the field gains focus.
        if (hasFocus) {
            manual.countryAutoComplete.showDropDown();
        }
    }
}

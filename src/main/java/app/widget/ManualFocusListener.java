/*
 * Focus listener that opens the drop-down of the activity's cityAutoComplete field when a view
 * gains focus. Losing focus does nothing, and any exception is printed.
 */
package app.widget;

import android.view.View;

import ch.zennelin.sunday.ActivityLocationManual;

public class ManualFocusListener implements View.OnFocusChangeListener {
    public final ActivityLocationManual manual;

    public ManualFocusListener(ActivityLocationManual a) {
        manual = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            try {
                manual.cityAutoComplete.showDropDown();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

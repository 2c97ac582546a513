/*
 * The checkbox's view id is the key given to Settings.setCheckbox, which is why onCreate can
 * attach one instance of this listener to every id in CHECKBOX_IDS.
 */
package clock.app.core;

import android.widget.CompoundButton;

public class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PreferencesActivityBase preferences;

    public OptionCheckListener(PreferencesActivityBase activity) {
        this.preferences = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Stores the option in the screen's settings set and redraws the preview with it.
        preferences.settings.setCheckbox(checkBox.getId(), isChecked);
        preferences.clockView.applySettings(preferences.settings);
    }
}

/*
 * Screen that sets the main activity title and reapplies the clock palette from the default
 * settings on each resume. It sets no content view of its own.
 */
package ch.zennelin.sunday;

import android.os.Bundle;

import app.model.ClockPalette;
import app.model.Settings;

import e.a.a.f;

public class ActivityDonate extends f {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_main);
    }

    @Override
    public void onResume() {
        super.onResume();

        Settings settings=Settings.getDefault(this);        
        ClockPalette.applyToActivity(this, settings);
    }
}

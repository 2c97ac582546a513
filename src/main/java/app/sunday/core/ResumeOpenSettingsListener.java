/*
 * Typed for the auto-location screen; all of its behaviour comes from
 * OpenLocationSettingsListener.
 */
package app.sunday.core;

import ch.zennelin.sunday.ActivityLocationAuto;

/**
 * Opens the system location settings, as OpenLocationSettingsListener does. The screen stays
 * open, so its next resume checks the providers again.
 */
public class ResumeOpenSettingsListener extends OpenLocationSettingsListener {

    public ResumeOpenSettingsListener(ActivityLocationAuto activity) {
        super(activity);
    }
}

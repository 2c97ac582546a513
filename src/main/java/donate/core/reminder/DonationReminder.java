/*
 * Holds the reminder's private preferences file "donation_reminder" and a donated flag, both fixed
 * at construction. getSharedPreferences returns the same stored file for the same name and mode,
 * so all instances share stored values, while the donated flag stays whatever it was when the
 * instance was built.
 */
package donate.core.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import e.a.a.f;

/**
 * State of the donation reminder: its preferences (the main screen keeps "remindTime" there) and
 * whether a donation was recorded.
 */
public class DonationReminder {
    public final SharedPreferences prefs;
    public final boolean donated;

    public DonationReminder(Context context) {
        prefs = context.getSharedPreferences("donation_reminder", Context.MODE_PRIVATE);
        // false unless the billing side recorded a payment
        donated = f.isPaid(context);
    }

    /**
     * Read afresh on each call, so a donation recorded meanwhile is seen at the next resume.
     */
    public static DonationReminder getInstance(Context context) {
        return new DonationReminder(context);
    }
}

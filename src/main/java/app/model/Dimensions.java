/*
 * Gives the device's factor from density-independent pixels to pixels, e.g. at density 2, 10 dp
 * are 20 px.
 */
package app.model;

import android.content.Context;

/**
 * Screen measures.
 */
public class Dimensions {
    /** pixels per density-independent pixel on this device */
    public static float dpToPx(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}

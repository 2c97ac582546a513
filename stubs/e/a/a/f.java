// Stand-in for the donations screen base of a billing library (Google Play in-app donations).
// No billing service is reached here: the screen offers the donate button, but a click buys
// nothing, so isPaid answers false. Only recordPayment, called by a test, records a payment.
package e.a.a;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import b.b.k.q;

import ch.zennelin.sunday.R;

public class f extends q {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button donate = new Button(this);
        donate.setText(R.string.donations__google_android_market_donate_button);
        setContentView(donate);
    }

    public static boolean isPaid(Context context) {
        return context.getSharedPreferences("donations", Context.MODE_PRIVATE).getBoolean("paid", false);
    }

    public static void recordPayment(Context context) {
        context.getSharedPreferences("donations", Context.MODE_PRIVATE).edit().putBoolean("paid", true).commit();
    }
}

// Stand-in for the ad base of the screens: an ad service is not rebuilt here, so it shows no ad.
package app.ads;

import androidx.appcompat.app.AppCompatActivity;

public class BannerAdActivity extends AppCompatActivity {

    public void loadBanner() {
    }
}

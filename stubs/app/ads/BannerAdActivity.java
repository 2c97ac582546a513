// Stand-in for the ad base of the screens: an ad service is not rebuilt here, so it shows no ad.
package app.ads;

import b.b.k.q;

public class BannerAdActivity extends q {

    public void loadBanner() {
    }
}

/*
 * Shows the bundled about.html page in a WebView with JavaScript enabled and a banner ad below it.
 * It reapplies the clock palette from the default settings on every resume, so palette changes
 * made on other screens show when the user comes back.
 */
package ch.zennelin.sunday;

import android.os.Bundle;
import android.webkit.WebView;

import app.ads.BannerAdActivity;
import app.model.ClockPalette;
import app.model.Settings;

public class ActivityAbout extends BannerAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_about);
        this.setContentView(R.layout.activity_about);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setScrollContainer(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/about.html");

        loadBanner();
    }

    @Override
    public void onResume() {
        super.onResume();

        Settings settings=Settings.getDefault(this);        
        ClockPalette.applyToActivity(this, settings);
    }

}

/*
 * Shows the bundled help.html page in a WebView with JavaScript enabled, above a banner ad. It
 * reapplies the clock palette from the default settings on each resume.
 */
package ch.zennelin.sunday;

import android.os.Bundle;
import android.webkit.WebView;

import app.ads.BannerAdActivity;
import app.model.ClockPalette;
import app.model.Settings;

public class ActivityHelp extends BannerAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_help);
        // Reuses the about layout, which supplies the webview that is looked up below.
        this.setContentView(R.layout.activity_about);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setScrollContainer(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/help.html");

        loadBanner();
    }

    @Override
    public void onResume() {
        super.onResume();

        Settings settings=Settings.getDefault(this);        
        ClockPalette.applyToActivity(this, settings);
    }

}

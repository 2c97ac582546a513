package ch.zennelin.sunday;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.LinearLayout;

import support.SplashIdleHandler;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ClockPalette;
import app.model.LocaleHelper;
import app.model.Settings;

public class SplashActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setTitle(R.string.title_activity_main);
        View view = new View(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Settings settings = Settings.getDefault(this);
        // Uses the stored "col_background" and falls back to the dial background of this palette,
        // so the splash never shows an unset colour.
        view.setBackgroundColor(settings.getCheckboxValue("col_background", ClockPalette.create(settings).handColor));
        setContentView(view);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Settings settings = Settings.getDefault(this);
        // The settings are loaded first. The splash is closed from the idle handler, which runs
        // only once this looper has no pending messages left.
        MessageQueue.IdleHandler closeSplash = new SplashIdleHandler(this);
        Looper.myQueue().addIdleHandler(closeSplash);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Zero animations, so leaving the splash shows no transition.
        overridePendingTransition(0, 0);
    }
}

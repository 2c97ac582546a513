package ch.zennelin.sunday;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.LinearLayout;

import support.SplashIdleHandler;

import f.r;

import common.ContextHelper;
import common.Defaults;
import common.Settings;

public class SplashActivity extends r {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(ContextHelper.wrap(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        setTitle(R.string.title_activity_main);
        View view = new View(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Settings prefs = Settings.get(this);
        // Uses the stored "background_col" and falls back to the default for these settings, so
        // the splash never shows an unset colour.
        view.setBackgroundColor(prefs.getInt("background_col", Defaults.forSettings(prefs).backgroundColor));
        setContentView(view);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Settings prefs = Settings.get(this);
        Defaults.init(this, prefs);
        // Defaults.init runs first. The splash is closed from the idle handler, which runs only
        // once this looper has no pending messages left.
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

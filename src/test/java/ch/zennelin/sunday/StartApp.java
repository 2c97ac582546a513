/*
 * Runs the splash, then builds ActivityMain from the intent it started and prints the title, any
 * showing dialog's message and buttons, and every menu title. The window is laid out at 720 by
 * 1280 and drawn to a bitmap. Because the clock's SurfaceView has no surface under Robolectric,
 * the dial is drawn separately into a bitmap and pasted at the view's window position before both
 * images are written as PNG.
 */
package ch.zennelin.sunday;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Toolbar;

import app.model.ClockPalette;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a user would (README: the start command, not part of the test suite): the
 * splash, then the main screen it opens. Prints the screen and writes target/main-window.png and
 * target/main-dial.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the splash's posted start run, so a next intent exists.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getClassName());

        // Building from the splash's intent gives the main screen the same extras it would get at
        // a real start.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        System.out.println("Title: " + main.getTitle());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog shows only in some states, such as before any location is saved, so it is
        // printed only when present and showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        Menu menu = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }

        View decor = main.getWindow().getDecorView();
        // Measuring with EXACTLY and laying out at the same size gives every view, the dial
        // included, a non-zero size, which the dial bitmap below depends on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap window = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));

        // A SurfaceView has no surface here: the dial's own renderer draws into a bitmap instead,
        // as drawFrame does into the surface's canvas.
        SundayView view = main.clockView;
        // createBitmap throws for a zero width or height, so this relies on the layout above.
        Bitmap dial = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The state is stamped with the current time and refreshed from the view's settings before
        // the engine draws it.
        view.clockState.lastUpdate = System.currentTimeMillis();
        view.clockState.refresh(view.getSettings());
        view.getDrawEngine().draw(new Canvas(dial), view.clockState, true,
                ClockPalette.create(view.getSettings()), view.getSettings());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the dial's offset, so the pasted bitmap lands where the view
        // sits in the window image.
        new Canvas(window).drawBitmap(dial, at[0], at[1], null);

        write(window, "main-window.png");
        write(dial, "main-dial.png");
    }

    static void write(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}

package zz;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.widget.*;
import android.view.*;
import ch.zennelin.sunday.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DbgWidgetsTest {
    @Test public void t() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("TIME " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        RemoteViews rv = new SundayWidget1().buildViews(app);
        View v = rv.apply(app, new FrameLayout(app));
        ImageView iv = v.findViewById(R.id.widget_imageview);
        System.out.println("APPLIED " + v + " " + iv + " " + iv.getDrawable());
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(SundayWidget1.class, R.layout.widget);
        View w = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        System.out.println("VIEW " + w + " " + ((ImageView) w.findViewById(R.id.widget_imageview)).getDrawable());
    }
}

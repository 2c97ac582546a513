/*
 * Shows a gallery thumbnail of the clock. The first onDraw paints a dark background and starts a
 * GalleryImageTask once, guarded by mLoadStarted; later draws copy mBmp once it is non-null.
 * getBmp reads the asset named by the view's styled attribute and turns it into Settings built
 * with mSettings and mVariant; if any step throws, it uses the stored Settings instead. It then
 * draws the clock and a title banner into a bitmap the size of the view. onMeasure fixes the
 * height at 1.5 times the width, so the bitmap is portrait.
 */
package ch.zennelin.sunday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import support.GalleryImageTask;
import support.Styleables;

import model.ClockModel;

import drawing.ClockDrawer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import common.Defaults;
import common.Settings;

/**
 * {@link ImageView} that loads its settings from a file in assets and displays it in the gallery.
 */
@SuppressLint("AppCompatCustomView")
public class SunclockGalleryImageView extends ImageView {
    public Bitmap mBmp;
    public boolean mLoadStarted;
    public String mPrefFilename;
    public Context mContext;
    public int mVariant;
    public Settings mSettings;

    public SunclockGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.SunclockGalleryImageView, 0, 0);
        try {
            // Index 0 is the first attribute of Styleables.SunclockGalleryImageView, and the
            // result is null when the layout does not set it.
            mPrefFilename = a.getString(0);
        } finally {
            // Recycling in finally releases the TypedArray even when getString throws.
            a.recycle();
        }
    }

    /**
     * Renders on the calling thread and sizes the bitmap from getWidth and getHeight, so it needs
     * a laid-out view; with a zero width or height, Bitmap.createBitmap throws.
     */
    public static Bitmap loadBitmap(SunclockGalleryImageView v) {
        return v.getBmp();
    }

    private Bitmap getBmp() {
        Settings prefs;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(mContext.getAssets().open(mPrefFilename)));
            StringBuilder s = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                // A newline is appended again because readLine strips line terminators, and this
                // keeps the XML text intact.
                s.append(line).append("\n");
            }
            r.close();
            prefs = Settings.fromXml(mContext, mSettings, mVariant, s.toString());
            applyBackground(mContext, prefs, mSettings);
            prefs.setBoolean(R.id.cb_use_clock_bg_image, mSettings.useClockBgImage);
            String bgFile = mSettings.getString("backgroundImage");
            prefs.sharedPreferences.edit().putString("backgroundImage", bgFile).apply();
        } catch (Exception e) {
            e.printStackTrace();
            prefs = Settings.get(mContext);
        }
        ClockModel model = new ClockModel(prefs);
        ClockDrawer view = new ClockDrawer(mContext, prefs);
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        model.update(System.currentTimeMillis(), prefs);
        // One chained assignment copies prefs.onOffWater into onOffWater and stores its negation
        // in antisymmetricWaterT.
        view.water.antisymmetricWaterT = !(view.water.onOffWater = prefs.onOffWater);
        view.sun.size = prefs.sizeSun;
        // The text size is 8% of the shorter side, using integer division: for 400x600 it is 80 *
        // 400 / 1000 = 32.
        int textSize = 80 * Math.min(getWidth(), getHeight()) / 1000;
        view.draw(c, model, Defaults.forSettings(prefs), prefs, textSize);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(Typeface.SANS_SERIF);
        p.setTextSize(textSize);
        // A stored "sys_status_col" wins; otherwise black is used for a dark status bar and a
        // fixed opaque colour for a light one.
        p.setColor(prefs.getInt("sys_status_col", prefs.darkStatusBar ? Color.BLACK : 0xFF1F81B5));
        // The banner is 1.8 text sizes tall and the title baseline sits at 1.2 text sizes: 57.6 px
        // and 38.4 px for size 32, centred horizontally.
        c.drawRect(0, 0, getWidth(), (float) textSize * 1.8f, p);
        p.setColor(getResources().getColor(R.color.contentBG));
        c.drawText(prefs.getString("galleryName"), getWidth() / 2, (float) textSize * 1.2f, p);
        return b;
    }

    public static void applyBackground(Context context, Settings target, Settings source) {
        // Only a source without a filled background changes target; target is switched to filled
        // so the thumbnail has an opaque backdrop.
        if (!source.isBackgroundFilled()) {
            target.setBoolean(R.id.cb_fill_background, true);
            int bgCol = target.getInt("background_col", 0xFF123456);
            // The alpha byte is forced to FF and the RGB bits are kept: 0x80123456 becomes
            // 0xFF123456, while an opaque colour is left unchanged.
            if ((bgCol & 0xFF000000) != 0xFF000000)
                target.putInt("background_col", 0xFF000000 | bgCol);
        }
    }

    public String getPrefFilename() {
        return mPrefFilename;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (mBmp == null) {
            canvas.drawColor(getResources().getColor(R.color.contentBGDark));
            if (!mLoadStarted) {
                mLoadStarted = true;
                // mLoadStarted is set before execute so that further draws during loading do not
                // start a second task.
                new GalleryImageTask(this, this).execute(mPrefFilename);
            }
        } else canvas.drawBitmap(mBmp, 0, 0, null);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The measured height is ignored and replaced by width * 3 / 2, so 300 gives 450; both
        // specs then become EXACTLY.
        height = width * 3 / 2;
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

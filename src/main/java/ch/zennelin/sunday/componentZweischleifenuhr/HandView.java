/*
 * Draws a preview of one hand shape as a selectable option. The constructor picks the shape from
 * the view's id. onDraw rotates, scales and places the shape, merges in a hub circle and cuts a
 * small hole at the pivot. When isChecked() is true, it fills the shape with a vertical two-colour
 * gradient and outlines it in a third colour; otherwise it only outlines the shape in the current
 * text colour. All colours are read from Settings.
 */
package ch.zennelin.sunday.componentZweischleifenuhr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.q0_2;

import ch.zennelin.sunday.R;

import hands.HandShape;

import common.Settings;

public class HandView extends q0_2 {
    public HandShape handShape;
    public Paint fillPaint;
    public Paint strokePaint;
    public Settings prefs;

    public HandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3f);
        if (getId() == R.id.zsu_handshape_arrow) {
            handShape = HandShape.create(0);
        } else if (getId() == R.id.zsu_handshape_dauphine) {
            handShape = HandShape.create(1);
        } else if (getId() == R.id.zsu_handshape_poire) {
            handShape = HandShape.create(2);
        } else if (getId() == R.id.zsu_handshape_woody) {
            handShape = HandShape.create(3);
        } else if (getId() == R.id.zsu_handshape_stick) {
            handShape = HandShape.create(4);
        } else {
            // Any id not matched above uses shape 3, the same shape as the woody id.
            handShape = HandShape.create(3);
        }
        prefs = Settings.get(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix t = new Matrix();
        float factor = canvas.getWidth() * 0.3f;
        // The steps are applied in order: a 90° rotation about the origin, a scale by 30% of the
        // width, then a move of the origin to 25% of the width and half the height; on a 200-px
        // canvas the scale is 60 and the pivot x is 50.
        t.setRotate(90);
        t.postScale(factor, factor);
        t.postTranslate(canvas.getWidth() * 0.25f, canvas.getHeight() / 2);
        Path path = new Path();
        handShape.path.transform(t, path);
        if (handShape.hubRadius != 0) {
            // The hub radius is scaled by 35% of the width (0.70 * 0.5): a hubRadius of 0.1 on 200
            // px gives 7 px, and UNION merges it into the outline.
            float radius = handShape.hubRadius * canvas.getWidth() * 0.70f * 0.5f;
            Path p = new Path();
            p.addCircle(canvas.getWidth() * 0.25f, canvas.getHeight() / 2, radius, Path.Direction.CW);
            path.op(p, Path.Op.UNION);
        }
        // A hole is always cut at the pivot with a radius of 0.875% of the width, which is 1.75 px
        // on a 200-px canvas.
        float radius = canvas.getWidth() * 0.025f * 0.70f * 0.5f;
        Path p = new Path();
        p.addCircle(canvas.getWidth() * 0.25f, canvas.getHeight() / 2, radius, Path.Direction.CW);
        path.op(p, Path.Op.DIFFERENCE);
        // The gradient runs top to bottom over the path bounds, with its stops at 30% and 70%;
        // CLAMP holds the end colours beyond those stops.
        float[] gradPos = new float[]{.3f, .7f};
        RectF box = new RectF();
        path.computeBounds(box, false);
        int[] grad = new int[]{prefs.getColor(R.id.zsu_hhand_col1), prefs.getColor(R.id.zsu_hhand_col2)};
        if (isChecked()) {
            fillPaint.setShader(new LinearGradient(0, box.top, 0, box.bottom, grad, gradPos, Shader.TileMode.CLAMP));
            canvas.drawPath(path, fillPaint);
            strokePaint.setColor(prefs.getColor(R.id.zsu_hhand_col3));
        } else {
            // Unchecked shapes are not filled and take their outline colour from the widget's text
            // colour.
            strokePaint.setColor(super.getCurrentTextColor());
        }
        canvas.drawPath(path, strokePaint);
    }
}

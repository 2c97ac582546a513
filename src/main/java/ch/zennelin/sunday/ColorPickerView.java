/*
 * Declares a subclass of w whose only constructor passes the context and attribute set unchanged
 * to w.
 */
package ch.zennelin.sunday;

import android.content.Context;
import android.util.AttributeSet;

import d.c.a.a.w;

public class ColorPickerView extends w {

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

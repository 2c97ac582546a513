/*
 * Declares a subclass of f whose only constructor passes the context and attribute set unchanged
 * to f.
 */
package ch.zennelin.sunday;

import android.content.Context;
import android.util.AttributeSet;

import d.c.a.a.f;

public class ColorPanelView extends f {

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

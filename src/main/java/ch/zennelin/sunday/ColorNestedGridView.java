/*
 * Declares a subclass of x whose only constructor passes the context and attribute set unchanged
 * to x.
 */
package ch.zennelin.sunday;

import android.content.Context;
import android.util.AttributeSet;

import d.c.a.a.x;

public class ColorNestedGridView extends x {

    public ColorNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Widget provider variant 1: passes index 1, its update action and class to the base provider.
 */
package ch.zennelin.sunday;

import app.widget.BaseWidgetProvider;

public class SundayWidget1 extends BaseWidgetProvider {
	public SundayWidget1() {
		super(1, "ch.example.updateSundayWidget1", SundayWidget1.class);
	}
}

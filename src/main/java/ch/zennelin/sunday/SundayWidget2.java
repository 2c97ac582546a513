/*
 * Widget provider variant 2: passes index 2, its update action and class to the base provider.
 */
package ch.zennelin.sunday;

import app.widget.BaseWidgetProvider;

public class SundayWidget2 extends BaseWidgetProvider {
	public SundayWidget2() {
		super(2, "ch.example.updateSundayWidget2", SundayWidget2.class);
	}
}

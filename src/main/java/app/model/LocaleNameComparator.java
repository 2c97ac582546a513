/*
 * Orders Locale objects by display-language name in the default locale, using case-sensitive
 * String.compareTo; other argument types throw ClassCastException.
 */
package app.model;

import java.util.Comparator;
import java.util.Locale;

public final class LocaleNameComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		Locale lhs_locale =  (Locale)lhs;
		Locale rhs_locale =  (Locale)rhs;
		String lhs_name = lhs_locale.getDisplayLanguage();
		String rhs_name = rhs_locale.getDisplayLanguage();
		return lhs_name.compareTo(rhs_name);
	}
}

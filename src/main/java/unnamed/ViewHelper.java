/*
 * Static pass-throughs to Android APIs that read digit strings from DecimalFormatSymbols and clear
 * a view's autofill id.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.view.View;

public final class ViewHelper
{
	public static String[] getDigitStrings(final DecimalFormatSymbols symbols) { return symbols.getDigitStrings(); }
	public static void clearAutofillId( final View view ) { view.setAutofillId( null ); }
}

/*
 * Adapts an android.os.LocaleList to the LocaleListCompat interface, forwarding lookups, size,
 * language tags and string form straight to the wrapped list. unwrap returns that list, and equals
 * compares against it.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListCompat
{
// ------------------------------------------------------------------------------------------------------------------------

	public final LocaleList   locales;

// ------------------------------------------------------------------------------------------------------------------------

	public LocaleListWrapper( final Object wrapped )
	{
		// The argument must be a LocaleList; any other type fails here with ClassCastException,
		// while null is stored as is.
		locales = (LocaleList)wrapped;
	}

// ------------------------------------------------------------------------------------------------------------------------

	@Override public Object		unwrap()									{ return locales; }

	@Override public Locale	get( final int index )						{ return locales.get( index ); }
	@Override public boolean			isEmpty()									{ return locales.isEmpty(); }
	@Override public int				size()										{ return locales.size(); }

	@Override public String	toLanguageTags()							{ return locales.toLanguageTags(); }
	@Override public String	toString()									{ return locales.toString(); }

	/**
	 * Equal to any LocaleListCompat whose unwrapped object equals this list; hashCode follows the
	 * same list, which keeps the two consistent.
	 */
	@Override public boolean          equals( final Object other )      { return other instanceof LocaleListCompat && locales.equals( ((LocaleListCompat)other).unwrap() ); }
	@Override public int              hashCode()                                  { return locales.hashCode(); }
}

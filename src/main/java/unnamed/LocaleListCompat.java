package unnamed;

import java.util.Locale;

/** A list of locales, as LocaleListWrapper gives it. */
public interface LocaleListCompat {
    Object unwrap();

    Locale get(int index);

    boolean isEmpty();

    int size();

    String toLanguageTags();
}

/*
 * Exposes one shared instance whose default time and time zone are both null.
 */
package unnamed;

import java.util.TimeZone;

public final class DefaultSettings {
   public static final DefaultSettings instance = new DefaultSettings();
   public final Long defaultTime = null;
   public final TimeZone defaultZone = null;
}

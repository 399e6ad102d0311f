package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/** Calendars in UTC, as the date picker helpers use them. */
public final class CalendarUtils {
    private CalendarUtils() {
    }

    /** A UTC calendar at the given calendar's time, or cleared when it is null. */
    public static Calendar getUtcCalendar(Calendar rawCalendar) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (rawCalendar == null) {
            utc.clear();
        } else {
            utc.setTimeInMillis(rawCalendar.getTimeInMillis());
        }
        return utc;
    }
}

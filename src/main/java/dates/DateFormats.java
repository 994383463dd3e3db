/*
 * Formats dates as ISO 8601 timestamp strings in UTC.
 */
package dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormats {
    private DateFormats() {
    }

    /**
     * ISO 8601 in UTC with milliseconds, for example 1970-01-01T00:00:00.000Z.
     */
    public static String toTimestamp(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared; Locale.ROOT keeps the output the same whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        // The literal Z in the pattern is only correct because the zone is set to UTC here.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}

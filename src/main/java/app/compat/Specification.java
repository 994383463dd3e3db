/*
 * Base for checks on a single value: subclasses return the value and, through verify, either
 * themselves or a failed specification. Static helpers build a failure message and parse a version
 * string.
 */
package app.compat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lambdas.ValueFunction;

import runtime.RuntimeChecks;

import text.TextChecks;

public abstract class Specification {
    public abstract Object getValue();

    public abstract Specification verify(String message, ValueFunction condition);

    /**
     * Example: value 5 and message "too small" give "too small value: 5".
     */
    public static String formatMessage(Object value, String message) {
        RuntimeChecks.checkParameter(value, "value");
        return message + " value: " + value;
    }

    public static Version parseVersion(String value) {
        String description;
        if (value == null || TextChecks.isBlank(value)) {
            return null;
        }
        // Minor and patch are required, so "1.2" returns null; "1.2.3-beta" gives description
        // "beta", and no suffix gives "". A part beyond int range makes parseInt throw
        // NumberFormatException.
        Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(value);
        if (!matcher.matches()) {
            return null;
        }
        String group = matcher.group(1);
        if (group == null) {
            return null;
        }
        int parseInt = Integer.parseInt(group);
        String group2 = matcher.group(2);
        if (group2 == null) {
            return null;
        }
        int parseInt2 = Integer.parseInt(group2);
        String group3 = matcher.group(3);
        if (group3 == null) {
            return null;
        }
        int parseInt3 = Integer.parseInt(group3);
        if (matcher.group(4) != null) {
            description = matcher.group(4);
        } else {
            description = "";
        }
        RuntimeChecks.checkValue(description, "description");
        return new Version(description, parseInt, parseInt2, parseInt3);
    }
}

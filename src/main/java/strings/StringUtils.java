/*
 * String.valueOf turns a null first into "null", and a null second is appended as "null".
 */
package strings;

public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return String.valueOf(first) + second;
    }
}

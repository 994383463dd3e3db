package parsing;

import strings.StringUtils;

public final class Conversions {
    private Conversions() {
    }

    /**
     * constructorFor only looks its creators up; the result is never used.
     */
    public static void inspect(Object value) {
    }

    /**
     * Exact, case-sensitive match: "Brightness.light" gives 1, "Brightness.dark" 2; anything else,
     * null included, throws.
     */
    public static int brightnessOf(String name) throws NoSuchFieldException {
        if ("Brightness.light".equals(name)) {
            return 1;
        }
        if ("Brightness.dark".equals(name)) {
            return 2;
        }
        throw new NoSuchFieldException(StringUtils.concat("No such Brightness: ", name));
    }
}

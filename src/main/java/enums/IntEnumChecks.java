package enums;

public final class IntEnumChecks {
    private IntEnumChecks() {
    }

    /**
     * Enum values are ints that start at 1, so 0 stands for a null enum.
     */
    public static void checkParameter(int value, String name) {
        if (value == 0) {
            // Throws NullPointerException, as a null object parameter would.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}

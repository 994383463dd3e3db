package androidx.fragment.app;

/**
 * The code's own int enums: values run from 1 to n, and a value's ordinal is one less.
 */
public final class IntEnums {
    private IntEnums() {
    }

    /**
     * For n = 3 this gives [1, 2, 3]; n = 0 gives an empty array.
     */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * Value 1 gives ordinal 0.
     */
    public static int ordinal(int value) {
        return value - 1;
    }
}

package androidx.fragment.app;

/**
 * The code's own int enums: values run from 1 to n, and a value's ordinal is one less.
 */
public final class d0_2 {
    private d0_2() {
    }

    public static int[] d(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int c(int value) {
        return value - 1;
    }
}

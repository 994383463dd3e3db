/*
 * Throws a NullPointerException with no message when the value is null.
 */
package makers;

public final class Guard {
    private Guard() {
    }

    public static void notNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}

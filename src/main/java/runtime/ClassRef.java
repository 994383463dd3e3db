/*
 * Wraps a Class for simple-name lookup and checked casts; cast throws ClassCastException on a
 * mismatch.
 */
package runtime;

public final class ClassRef {
    public final Class<?> type;

    public ClassRef(Class<?> type) {
        this.type = type;
    }

    public String simpleName() {
        return this.type.getSimpleName();
    }

    public Object cast(Object value) {
        return this.type.cast(value);
    }
}

/*
 * Holds only an int kind, fixed at construction.
 */
package common;

public final class IndexedFactory {
    public final int kind;

    public IndexedFactory(int kind) {
        this.kind = kind;
    }
}

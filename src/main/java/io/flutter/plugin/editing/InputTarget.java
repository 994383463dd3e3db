package io.flutter.plugin.editing;

/**
 * An input target: its type and the client id.
 */
public final class InputTarget {
    public final int type;
    public final int id;

    /**
     * Both values are fixed at construction.
     */
    public InputTarget(int type, int id) {
        this.type = type;
        this.id = id;
    }
}

package io.flutter.plugin.editing;

/**
 * An input target: a its type, b the client id.
 */
public final class h_2 {
    public final int a;
    public final int b;

    public h_2(int type, int id) {
        this.a = type;
        this.b = id;
    }
}

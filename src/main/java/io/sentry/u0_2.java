/*
 * Single shared instance c; the private constructor prevents creating any other.
 */
package io.sentry;

public final class u0_2 {
    public static final u0_2 c = new u0_2();

    private u0_2() {
    }
}

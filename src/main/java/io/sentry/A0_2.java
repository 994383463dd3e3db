package io.sentry;

/**
 * Writes an object tree: B and y open and close a map, r and j a list, p names the next value.
 */
public interface A0_2 {
    A0_2 B();

    A0_2 y();

    A0_2 r();

    A0_2 j();

    A0_2 p(String name);

    A0_2 v(String value);

    A0_2 q(boolean value);

    A0_2 c(Boolean value);

    A0_2 k(Number value);

    A0_2 m(double value);

    A0_2 g(long value);

    A0_2 i();

    A0_2 a(ILogger logger, Object value);

    A0_2 s();

    void C(boolean lenient);
}

package io.sentry;

/**
 * A value that writes itself.
 */
public interface k0_2 {
    void serialize(A0_2 writer, ILogger logger);
}

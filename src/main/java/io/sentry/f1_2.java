package io.sentry;

/**
 * An envelope item.
 */
public final class f1_2 {
}

package io.sentry.android.core;

/**
 * Holds the outbox directory path.
 */
public final class l_2 {
    private final String path;

    public l_2(String path) {
        this.path = path;
    }

    public String b() {
        return path;
    }
}

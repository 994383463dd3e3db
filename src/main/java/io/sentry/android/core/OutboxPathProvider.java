/*
 * Returns the outbox path exactly as given, without validation or null checks.
 */
package io.sentry.android.core;

/**
 * Holds the outbox directory path.
 */
public final class OutboxPathProvider {
    private final String path;

    public OutboxPathProvider(String path) {
        this.path = path;
    }

    public String getOutboxPath() {
        return path;
    }
}

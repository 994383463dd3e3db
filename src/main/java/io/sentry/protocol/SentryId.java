/*
 * Wraps a UUID as an event id; null is not rejected.
 */
package io.sentry.protocol;

import java.util.UUID;

/**
 * An event id.
 */
public final class SentryId {
    public final UUID uuid;

    public SentryId(UUID uuid) {
        this.uuid = uuid;
    }
}

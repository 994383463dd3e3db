package io.sentry.protocol;

import java.util.UUID;

/**
 * An event id.
 */
public final class t_2 {
    public final UUID uuid;

    public t_2(UUID uuid) {
        this.uuid = uuid;
    }
}

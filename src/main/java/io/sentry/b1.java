package io.sentry;

import io.sentry.protocol.r_2;
import io.sentry.protocol.t_2;

/**
 * The envelope header.
 */
public final class b1 {
    public final t_2 eventId;
    public final r_2 sdkVersion;
    public final Object traceContext;

    public b1(t_2 eventId, r_2 sdkVersion, Object traceContext) {
        this.eventId = eventId;
        this.sdkVersion = sdkVersion;
        this.traceContext = traceContext;
    }
}

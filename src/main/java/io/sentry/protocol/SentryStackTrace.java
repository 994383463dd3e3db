package io.sentry.protocol;

import java.util.List;

/**
 * A stack trace: its frames, and whether it is a snapshot.
 */
public final class SentryStackTrace {
    public final List<?> frames;
    /**
     * Boxed: null leaves the snapshot flag unset, distinct from false.
     */
    public Boolean snapshot;

    public SentryStackTrace(List<?> frames) {
        this.frames = frames;
    }
}

package io.sentry.protocol;

import java.util.List;

/**
 * A stack trace: its frames, and e set when it is a snapshot.
 */
public final class y_2 {
    public final List<?> frames;
    public Boolean e;

    public y_2(List<?> frames) {
        this.frames = frames;
    }
}

package io.sentry;

import java.io.File;

/**
 * The fire-and-forget task that watches the outbox directory.
 */
public final class O0_2 {
    public final ILogger logger;
    public final String path;
    public final B0_2 sender;
    public final File directory;

    public O0_2(ILogger logger, String path, B0_2 sender, File directory) {
        this.logger = logger;
        this.path = path;
        this.sender = sender;
        this.directory = directory;
    }
}

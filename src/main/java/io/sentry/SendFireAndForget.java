/*
 * Immutable carrier for what a fire-and-forget outbox task needs: a logger, a path string, an
 * OutboxSender and a File directory. All four are set once in the constructor, and none is checked
 * for null.
 */
package io.sentry;

import java.io.File;

/**
 * The fire-and-forget task that watches the outbox directory.
 */
public final class SendFireAndForget {
    public final ILogger logger;
    public final String path;
    public final OutboxSender sender;
    public final File directory;

    public SendFireAndForget(ILogger logger, String path, OutboxSender sender, File directory) {
        this.logger = logger;
        this.path = path;
        this.sender = sender;
        this.directory = directory;
    }
}

/*
 * Builds a SendFireAndForget from a hub and options, and checks candidate paths.
 */
package io.sentry;

public interface SendFireAndForgetFactory {
    SendFireAndForget create(IHub hub, SentryOptions options);

    boolean hasValidPath(String path, ILogger logger);
}

/*
 * Logs at a level: isEnabled checks whether a level is enabled, and the three log forms take
 * format arguments, a throwable, or both.
 */
package io.sentry;

public interface ILogger {
    boolean isEnabled(SentryLevel level);

    void log(SentryLevel level, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);

    void log(SentryLevel level, Throwable throwable, String message, Object... args);
}

/*
 * A test ILogger that stores each message as its level, a space and the formatted text in the
 * public lines list, so that tests can compare exact output.
 */
package testing;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each line logged as "LEVEL message".
 */
public final class RecordingLogger implements ILogger {
    public final List<String> lines = new ArrayList<>();

    @Override
    public boolean isEnabled(SentryLevel level) {
        // Always enabled, so any filtering seen in tests comes from the logger wrapping this one.
        return true;
    }

    @Override
    public void log(SentryLevel level, String message, Object... args) {
        lines.add(level + " " + String.format(message, args));
    }

    @Override
    public void log(SentryLevel level, String message, Throwable throwable) {
        // The throwable variants record only the message; the throwable itself is not kept.
        lines.add(level + " " + message);
    }

    @Override
    public void log(SentryLevel level, Throwable throwable, String message, Object... args) {
        log(level, message, args);
    }
}

/*
 * Sends SDK diagnostics to android.util.Log, picking the priority by the level's ordinal. Messages
 * are formatted with String.format, and the throwable variants append the stack trace after a
 * newline.
 */
package io.sentry.android.core;

import android.util.Log;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

/**
 * Writes Sentry's own log lines to android.util.Log under the tag "Sentry".
 */
public final class AndroidLogger implements ILogger {
    /**
     * Indexed by SentryLevel ordinal, so DEBUG maps to Log.DEBUG and FATAL to Log.ASSERT;
     * reordering either side breaks the mapping.
     */
    private static final int[] PRIORITIES = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT};

    @Override
    public boolean isEnabled(SentryLevel level) {
        // Every level is reported as enabled.
        return true;
    }

    @Override
    public void log(SentryLevel level, String message, Object... args) {
        Log.println(PRIORITIES[level.ordinal()], "Sentry", String.format(message, args));
    }

    @Override
    public void log(SentryLevel level, String message, Throwable throwable) {
        Log.println(PRIORITIES[level.ordinal()], "Sentry", message + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void log(SentryLevel level, Throwable throwable, String message, Object... args) {
        // Formats first, then reuses the throwable overload, so the stack trace follows the
        // formatted text.
        log(level, String.format(message, args), throwable);
    }
}

/*
 * Severity levels from least to most severe; AndroidLogger indexes its priorities by ordinal.
 */
package io.sentry;

public enum SentryLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL
}

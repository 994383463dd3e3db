/*
 * Mutable frame fields; lineno is boxed, so it can be null.
 */
package io.sentry.protocol;

public final class SentryStackFrame {
    public String module;
    public String function;
    public String filename;
    public Integer lineno;
}

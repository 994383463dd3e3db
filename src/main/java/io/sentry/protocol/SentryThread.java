package io.sentry.protocol;

/**
 * A thread, as reported with an event.
 */
public final class SentryThread {
    /**
     * Every field is boxed or a reference, so each may be left null.
     */
    public Long id;
    public Integer priority;
    public String name;
    public String state;
    public Boolean ignored;
    public Boolean daemon;
    public SentryStackTrace stacktrace;
}

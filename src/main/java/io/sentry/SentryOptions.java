/*
 * Mutable SDK settings: the logger, the debug flag, the diagnostic level and stack-trace
 * attachment, plus a fixed flush timeout and queue size. Every logger stored here is wrapped in a
 * TaggedHolder built with a reference to these options, and that includes the initial one.
 */
package io.sentry;

public class SentryOptions {
    /**
     * The logger starts as a TaggedHolder around a null logger, and setLogger also stores a new
     * wrapper, so getLogger never returns null.
     */
    private ILogger logger = new TaggedHolder(this, (ILogger) null);
    private boolean debug;
    private SentryLevel diagnosticLevel = SentryLevel.DEBUG;
    private boolean attachStacktrace;
    /**
     * envelopeReader and serializer have getters but no setters, so they stay null in this class.
     */
    private Object envelopeReader;
    private Object serializer;
    /**
     * 15000 ms is 15 seconds; with no setter, this value and maxQueueSize of 30 keep their
     * defaults.
     */
    private long flushTimeoutMillis = 15000;
    private int maxQueueSize = 30;

    public ILogger getLogger() {
        return logger;
    }

    /**
     * The given logger is wrapped in the diagnostic logger, which passes on only what debug mode
     * and the diagnostic level allow.
     */
    public void setLogger(ILogger logger) {
        this.logger = new TaggedHolder(this, logger);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public SentryLevel getDiagnosticLevel() {
        return diagnosticLevel;
    }

    public void setDiagnosticLevel(SentryLevel diagnosticLevel) {
        this.diagnosticLevel = diagnosticLevel;
    }

    public boolean isAttachStacktrace() {
        return attachStacktrace;
    }

    public void setAttachStacktrace(boolean attachStacktrace) {
        this.attachStacktrace = attachStacktrace;
    }

    public Object getEnvelopeReader() {
        return envelopeReader;
    }

    public Object getSerializer() {
        return serializer;
    }

    public long getFlushTimeoutMillis() {
        return flushTimeoutMillis;
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }
}

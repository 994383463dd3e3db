/*
 * Stores the hub, an envelope reader, a serializer and a logger, along with a flush timeout in
 * milliseconds and a maximum queue size. All of them are fixed at construction, and nothing in
 * this class acts on them.
 */
package io.sentry;

/**
 * The outbox sender.
 */
public final class OutboxSender {
    public final IHub hub;
    public final Object envelopeReader;
    public final Object serializer;
    public final ILogger logger;
    public final long flushTimeoutMillis;
    public final int maxQueueSize;

    public OutboxSender(IHub hub, Object envelopeReader, Object serializer, ILogger logger, long flushTimeoutMillis, int maxQueueSize) {
        this.hub = hub;
        this.envelopeReader = envelopeReader;
        this.serializer = serializer;
        this.logger = logger;
        this.flushTimeoutMillis = flushTimeoutMillis;
        this.maxQueueSize = maxQueueSize;
    }
}

package io.sentry;

/**
 * The outbox sender.
 */
public final class B0_2 {
    public final I_2 hub;
    public final Object envelopeReader;
    public final Object serializer;
    public final ILogger logger;
    public final long flushTimeoutMillis;
    public final int maxQueueSize;

    public B0_2(I_2 hub, Object envelopeReader, Object serializer, ILogger logger, long flushTimeoutMillis, int maxQueueSize) {
        this.hub = hub;
        this.envelopeReader = envelopeReader;
        this.serializer = serializer;
        this.logger = logger;
        this.flushTimeoutMillis = flushTimeoutMillis;
        this.maxQueueSize = maxQueueSize;
    }
}

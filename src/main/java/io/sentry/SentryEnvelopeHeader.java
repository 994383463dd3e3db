/*
 * Holds an envelope's identifying data: the event id, the SDK version and an untyped trace
 * context. Each is fixed at construction, and null is accepted for any of them.
 */
package io.sentry;

import io.sentry.protocol.SdkVersion;
import io.sentry.protocol.SentryId;

/**
 * The envelope header.
 */
public final class SentryEnvelopeHeader {
    public final SentryId eventId;
    public final SdkVersion sdkVersion;
    public final Object traceContext;

    public SentryEnvelopeHeader(SentryId eventId, SdkVersion sdkVersion, Object traceContext) {
        this.eventId = eventId;
        this.sdkVersion = sdkVersion;
        this.traceContext = traceContext;
    }
}

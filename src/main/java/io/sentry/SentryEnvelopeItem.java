package io.sentry;

/**
 * An envelope item.
 */
public final class SentryEnvelopeItem {
}

package io.sentry;

/**
 * The hub. Nothing of it is called here.
 */
public interface IHub {
}

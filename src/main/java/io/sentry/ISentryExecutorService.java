/*
 * Runs tasks now or after a delay in milliseconds, and can be closed with a timeout.
 */
package io.sentry;

import java.util.concurrent.Future;

public interface ISentryExecutorService {
    Future<?> submit(Runnable task);

    Future<?> schedule(Runnable task, long delayMillis);

    boolean isClosed();

    void close(long timeoutMillis);
}

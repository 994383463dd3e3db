package io.sentry;

import java.util.concurrent.Future;

public interface Q_2 {
    Future<?> submit(Runnable task);

    Future<?> n(Runnable task, long delayMillis);

    boolean e();

    void w(long timeoutMillis);
}

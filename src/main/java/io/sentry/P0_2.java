package io.sentry;

public interface P0_2 {
    O0_2 b(I_2 hub, SentryOptions options);

    boolean o(String path, ILogger logger);
}

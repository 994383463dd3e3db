package threads;

import java.util.concurrent.ThreadFactory;

/**
 * Kind 2, the only one in use, makes the daemon threads of Sentry's executor, numbered from 0.
 */
public final class IndexedThreadFactory implements ThreadFactory {
    public final int kind;
    private int count;

    public IndexedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public synchronized Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "SentryExecutorServiceThreadFactory-" + this.count++);
        thread.setDaemon(true);
        return thread;
    }
}

package rpc;

import java.util.concurrent.Executor;

/**
 * Runs each task at once on the calling thread.
 */
public final class RpcExecutor implements Executor {
    public static final RpcExecutor SHARED = new RpcExecutor();

    private RpcExecutor() {
    }

    @Override
    public void execute(Runnable task) {
        // Runs synchronously; an exception from the task propagates to the caller of execute.
        task.run();
    }
}

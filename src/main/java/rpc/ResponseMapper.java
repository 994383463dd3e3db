package rpc;

import tasks.TaskContinuation;
import tasks.TaskHandle;

/**
 * Passes the reply task on as it is.
 */
public final class ResponseMapper implements TaskContinuation {
    public static final ResponseMapper SHARED = new ResponseMapper();

    private ResponseMapper() {
    }

    @Override
    public Object unwrapResult(TaskHandle task) {
        // Returns the task itself, not its result.
        return task;
    }
}

/*
 * A task that, when run, reports a failure with its stored status to the callback, on whatever
 * thread runs the task.
 */
package delivery;

import tasks.ResultCallback;

/**
 * Delivers a failure with its status code.
 */
public final class FailureDelivery implements Runnable {
    public final ResultCallback callback;
    public final int status;

    public FailureDelivery(ResultCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        this.callback.onFailure(this.status);
    }
}

/*
 * One-shot completion cell: complete stores a result or an exception once, and whenDone queues
 * actions until then or runs them at once afterwards. chain is built on both: it runs a
 * continuation on an executor and forwards the outcome of the task that the continuation returns
 * into a fresh TaskSource. The instance monitor guards all fields, but queued actions run outside
 * it, on whichever thread completes the task.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task that completes once, with a result or an exception. TaskSource is its writable side.
 */
public final class TaskHandle {
    private final List<Runnable> whenDone = new ArrayList<>();
    private boolean done;
    private Object result;
    private Exception exception;

    void complete(Object result, Exception exception) {
        List<Runnable> waiting;
        synchronized (this) {
            if (this.done) {
                // A second completion, whether by result or by exception, always throws, so each
                // task settles exactly once.
                throw new IllegalStateException("Task is already complete");
            }
            this.done = true;
            this.result = result;
            this.exception = exception;
            // The waiting actions are copied and cleared while the lock is held, then run after it
            // is released, so an action that touches this task does not run under its monitor.
            waiting = new ArrayList<>(this.whenDone);
            this.whenDone.clear();
        }
        for (Runnable action : waiting) {
            action.run();
        }
    }

    private void whenDone(Runnable action) {
        synchronized (this) {
            if (!this.done) {
                this.whenDone.add(action);
                return;
            }
        }
        // The task has already settled, so the action runs right away on the caller's thread
        // instead of being queued.
        action.run();
    }

    public synchronized boolean isSuccessful() {
        return this.done && this.exception == null;
    }

    public synchronized Object getResult() {
        // done is not checked, so before completion this returns null rather than throwing.
        if (this.exception != null) {
            throw new IllegalStateException("Task failed", this.exception);
        }
        return this.result;
    }

    /**
     * Once this task is done, runs the continuation on the executor; the task it answers then
     * completes the returned one.
     */
    public TaskHandle chain(Executor executor, TaskContinuation continuation) {
        TaskSource source = new TaskSource();
        whenDone(() -> executor.execute(() -> {
            TaskHandle next;
            try {
                // A continuation that returns something other than a TaskHandle raises
                // ClassCastException, which is a RuntimeException; it is caught and fails the
                // returned task.
                next = (TaskHandle) continuation.unwrapResult(this);
            } catch (RuntimeException e) {
                source.setException(e);
                return;
            }
            // Fields are read directly here because this runs only after next has settled, which
            // copies its result or exception into the chained task.
            next.whenDone(() -> source.task.complete(next.result, next.exception));
        }));
        return source.task;
    }
}

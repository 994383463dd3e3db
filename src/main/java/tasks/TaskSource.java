/*
 * Writable side that owns its TaskHandle; setResult and setException each complete it, and a
 * second call to either throws IllegalStateException.
 */
package tasks;

/**
 * The writable side of a TaskHandle.
 */
public final class TaskSource {
    public final TaskHandle task = new TaskHandle();

    public void setResult(Object result) {
        this.task.complete(result, null);
    }

    public void setException(Exception exception) {
        this.task.complete(null, exception);
    }
}
